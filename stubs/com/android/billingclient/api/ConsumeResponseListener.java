/*
 * Stand-in for the Google Play Billing Library, which is not available here. Result of
 * BillingClient.consumeAsync, with the purchase token consumed.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
