/*
 * Stand-in for the Google Play Billing Library, which is not available here. The product type a
 * history query asks for.
 */
package com.android.billingclient.api;

public final class QueryPurchaseHistoryParams {

    private final String mProductType;

    private QueryPurchaseHistoryParams(String productType) {
        mProductType = productType;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {

        private String mProductType;

        private Builder() {}

        public Builder setProductType(String productType) {
            mProductType = productType;
            return this;
        }

        public QueryPurchaseHistoryParams build() {
            return new QueryPurchaseHistoryParams(mProductType);
        }
    }
}
