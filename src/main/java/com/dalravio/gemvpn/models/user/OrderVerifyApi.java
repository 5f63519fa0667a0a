/*
 * Describes the purchase-verification request. Chained setters fill the receipt, product id and
 * subscription flag. getApi builds a path carrying the device id, the current UTC timestamp and an
 * md5 over the package name, that timestamp and a constant string.
 */
package com.dalravio.gemvpn.models.user;

import com.hjq.http.config.IRequestApi;
import com.dalravio.gemvpn.utils.DateUtils;
import com.dalravio.gemvpn.utils.DeviceUtils;
import com.dalravio.gemvpn.utils.StringUtils;

public class OrderVerifyApi implements IRequestApi {

    private String receipt;
    private String product_id;
    private boolean is_subscription;

    public OrderVerifyApi setReceipt(String receipt) {
        this.receipt = receipt;
        return this;
    }

    public OrderVerifyApi setProductId(String productId) {
        this.product_id = productId;
        return this;
    }

    public OrderVerifyApi setSubscription(boolean isSub) {
        this.is_subscription = isSub;
        return this;
    }

    @Override
    public String getApi() {
        String dId = DeviceUtils.getDeviceId();
        // The timestamp is read once and used both as app_t and inside the md5, so the two match
        // within one path.
        long time = DateUtils.getUTCTimeStamp();
        String md5 = StringUtils.md5(
                StringUtils.join(new String[]{"com.dalravio.gemvpn", time + "", "YOUR_AUTH_SALT"})
        );

        return String.format("/app/%s/device/%s/gp/purchaseverify/?app_t=%d&app_md5=%s", "com.dalravio.gemvpn",dId, time, md5);
    }
}
