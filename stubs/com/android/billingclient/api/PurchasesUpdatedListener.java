/*
 * Stand-in for the Google Play Billing Library, which is not available here. Outcome of a
 * purchase flow.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
