package com.dalravio.gemvpn.models.listener;

import com.dalravio.gemvpn.models.BaseBean;

/**
 * Same as BeanDownloadListener, but delivers two beans in one completion call.
 */
public interface BeanDownloadListener2 {
    void onCompleted(BaseBean data1,BaseBean data2);
}
