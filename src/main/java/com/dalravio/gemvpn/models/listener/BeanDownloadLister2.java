package com.dalravio.gemvpn.models.listener;

import com.dalravio.gemvpn.models.BaseBean;

/**
 * Same as BeanDownloadLister, but delivers two beans in one completion call.
 */
public interface BeanDownloadLister2 {
    void onCompleted(BaseBean data1,BaseBean data2);
}
