/*
 * Stand-in for the Google Play Billing Library, which is not available here. A past purchase
 * read from its JSON: productIds (array) and purchaseToken. Nothing in the stand-in creates one.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class PurchaseHistoryRecord {

    private final String mSignature;
    private final JSONObject mJson;

    public PurchaseHistoryRecord(String jsonPurchaseInfo, String signature) throws JSONException {
        mSignature = signature;
        mJson = new JSONObject(jsonPurchaseInfo);
    }

    public String getPurchaseToken() {
        return mJson.optString("purchaseToken");
    }

    public List<String> getProducts() {
        return Purchase.productsOf(mJson);
    }
}
