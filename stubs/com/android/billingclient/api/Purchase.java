/*
 * Stand-in for the Google Play Billing Library, which is not available here. A purchase read
 * from its JSON: orderId, packageName, productIds (array), purchaseTime, purchaseState (a
 * Purchase.PurchaseState value), purchaseToken, developerPayload and acknowledged. Nothing in
 * the stand-in creates one.
 */
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Purchase {

    public @interface PurchaseState {
        int UNSPECIFIED_STATE = 0;
        int PURCHASED = 1;
        int PENDING = 2;
    }

    private final String mOriginalJson;
    private final String mSignature;
    private final JSONObject mJson;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
        mJson = new JSONObject(jsonPurchaseInfo);
    }

    public String getDeveloperPayload() {
        return mJson.optString("developerPayload");
    }

    public String getOrderId() {
        return mJson.optString("orderId");
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getPackageName() {
        return mJson.optString("packageName");
    }

    public int getPurchaseState() {
        return mJson.optInt("purchaseState", PurchaseState.UNSPECIFIED_STATE);
    }

    public long getPurchaseTime() {
        return mJson.optLong("purchaseTime");
    }

    public String getPurchaseToken() {
        return mJson.optString("purchaseToken");
    }

    public String getSignature() {
        return mSignature;
    }

    public List<String> getProducts() {
        return productsOf(mJson);
    }

    /** The productIds array of a purchase's JSON; PurchaseHistoryRecord reads it the same way. */
    static List<String> productsOf(JSONObject json) {
        List<String> products = new ArrayList<>();
        JSONArray productIds = json.optJSONArray("productIds");
        if (productIds != null) {
            for (int i = 0; i < productIds.length(); i++) {
                products.add(productIds.optString(i));
            }
        }
        return products;
    }

    public boolean isAcknowledged() {
        return mJson.optBoolean("acknowledged");
    }
}
