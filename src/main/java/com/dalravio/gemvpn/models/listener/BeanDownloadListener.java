/*
 * Callback that hands over one bean when a load completes.
 */
package com.dalravio.gemvpn.models.listener;

import com.dalravio.gemvpn.models.BaseBean;

public interface BeanDownloadListener {
    void onCompleted(BaseBean data);
}
