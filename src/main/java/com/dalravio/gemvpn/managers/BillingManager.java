/*
 * Wraps one shared Google Play Billing client for buying products and restoring subscriptions.
 * setup must be called first; it builds the client and starts the connection, whose state is kept
 * in mIsConnected, which buy and restore check before acting. buy queries the product's details
 * and launches the purchase flow, keeping its listener in a field until purchasesUpdatedListener
 * reports the outcome. Each completed purchase is consumed or acknowledged with Play and its token
 * passed to UserManager for server verification; restore sends the subscription history to the
 * server the same way.
 */
package com.dalravio.gemvpn.managers;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.google.firebase.crashlytics.buildtools.reloc.com.google.common.collect.ImmutableList;
import com.dalravio.gemvpn.constants.AppDefine;
import com.dalravio.gemvpn.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class BillingManager {
    public interface OnBillingListener{
        void onResponse(boolean success);
    }

    private static final String TAG = "BillingManager";
    /**
     * Created lazily by getInstance under the class lock; one client and one connection state
     * serve the whole app.
     */
    private static BillingManager mInstance = null;
    private Context mContext;
    private BillingClient mBillingClient;
    /**
     * Written only by the connection callbacks; buy and restore refuse while it is false instead
     * of queuing the request.
     */
    private boolean mIsConnected = false;
    /**
     * Listener of the buy in progress; a later buy replaces it, and purchasesUpdatedListener
     * clears it after one report, so each buy hears from that path at most once.
     */
    private OnBillingListener mBillingListener = null;

    private BillingManager(){}

    public static synchronized BillingManager getInstance() {
        if(mInstance == null) {
            mInstance = new BillingManager();
        }
        return mInstance;
    }

    /**
     * Must run before buy or restore, which use the client built here. The connection starts right
     * away but mIsConnected turns true only later, when Play answers, so a buy made immediately
     * after setup can still report false.
     */
    public void setup(Context context){
        mContext = context;
        mBillingClient = BillingClient.newBuilder(context)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();
        connectGooglePlay();
    }

    private void connectGooglePlay(){
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Any code other than OK leaves the manager disconnected, so buy and restore fail
                // and retry the connection until one succeeds.
                mIsConnected = (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK);
                Log.i(TAG,"code " + billingResult.getResponseCode());

            }
            @Override
            public void onBillingServiceDisconnected() {
                // Try to restart the connection on the next request to
                // Google Play by calling the startConnection() method.
                mIsConnected = false;
            }
        });
    }

    /**
     * Receives every purchase result from the client, whether started by buy or delivered later by
     * Play. For each purchased item it settles the purchase with Play and reports the token to the
     * server, then tells the waiting buy listener whether the response code was OK.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                    && purchases != null) {
                for (Purchase purchase : purchases) {
                    // Pending and other non-purchased states are skipped here, so nothing is
                    // consumed, acknowledged or verified for them in this update.
                    if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) continue;

                    String developerPayload = purchase.getDeveloperPayload();
                    String orderId = purchase.getOrderId();
                    String originalJson = purchase.getOriginalJson();
                    String packageName = purchase.getPackageName();
                    int purchaseState = purchase.getPurchaseState();
                    long purchaseTime = purchase.getPurchaseTime();
                    String purchaseToken = purchase.getPurchaseToken();

                    String signature = purchase.getSignature();
                    List<String> products = purchase.getProducts();
                    Log.i(TAG,"products = " + products);
                    //用于区分是否是订阅服务
                    boolean isSubscription = !(
                            products.contains(AppDefine.BUY_DAY_ID) ||
                            products.contains(AppDefine.SERVER_SMALL_MONTH) ||
                            products.contains(AppDefine.SERVER_SMALL_YEAR) ||
                            products.contains(AppDefine.SERVER_MIDSIZE_MONTH) ||
                            products.contains(AppDefine.SERVER_MIDSIZE_YEAR) ||
                            products.contains(AppDefine.SERVER_LARGE_MONTH) ||
                            products.contains(AppDefine.SERVER_LARGE_YEAR));
                    //确认购买
                    if(!purchase.isAcknowledged()){
                        // A purchase counts as a subscription unless its products include the day
                        // pass or one of the six SERVER_ ids. One-time products are consumed,
                        // which also acknowledges them and lets the same id be bought again;
                        // subscriptions are only acknowledged. Example: com.gem.day is consumed,
                        // com.gem.month is acknowledged.
                        if(!isSubscription) consumePurchase(purchaseToken);
                        else acknowledgedPurchase(purchaseToken);
                    }

                    // Only the first product id is sent for verification, and the server's answer
                    // is ignored here; the UI hears only the Play response code below.
                    if(products.size() > 0){
                        UserManager.getInstance().verify(purchaseToken,
                                products.get(0), isSubscription, new HttpHelper.OnHttpCallback() {
                            @Override
                            public void callback(boolean success, Object o) {
                            }
                        });
                    }

                }
            }

            // Runs once per update even when the list is null or the code failed, passing true
            // only for OK, so a cancelled purchase reports false.
            if(mBillingListener != null){
                mBillingListener.onResponse(
                        billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK);
            }
            mBillingListener = null;
        }
    };

    /**
     * Queries Play for the details of one product of the given type and hands the result list to
     * listener.
     */
    private void showProducts(String productId,
                              String productType,
                              ProductDetailsResponseListener listener){

        // Query for available products to buy
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(
                                ImmutableList.of(
                                        QueryProductDetailsParams.Product.newBuilder()
                                                .setProductId(productId)
                                                .setProductType(productType)
                                                .build()))
                        .build();

        mBillingClient.queryProductDetailsAsync(queryProductDetailsParams, listener);
    }

    /**
     * While disconnected this reports false at once and starts a reconnect, so the user must try
     * again. Otherwise the result arrives through purchasesUpdatedListener, or as false from the
     * details callback when the product is not found or the flow fails to launch.
     */
    public void buy(Activity activity, String productId, OnBillingListener listener){
        mBillingListener = listener;
        if(!mIsConnected){
            if(listener != null) listener.onResponse(false);
            connectGooglePlay();
            return;
        }
        // Same split as in purchasesUpdatedListener but ignoring case: the day pass and SERVER_
        // ids are queried as INAPP, anything else as SUBS, and a wrong type gives an empty details
        // list.
        boolean isSubs = !(
                productId.equalsIgnoreCase(AppDefine.BUY_DAY_ID) ||
                productId.equalsIgnoreCase(AppDefine.SERVER_SMALL_MONTH) ||
                productId.equalsIgnoreCase(AppDefine.SERVER_SMALL_YEAR) ||
                productId.equalsIgnoreCase(AppDefine.SERVER_MIDSIZE_MONTH) ||
                productId.equalsIgnoreCase(AppDefine.SERVER_MIDSIZE_YEAR) ||
                productId.equalsIgnoreCase(AppDefine.SERVER_LARGE_MONTH) ||
                productId.equalsIgnoreCase(AppDefine.SERVER_LARGE_YEAR));
        showProducts(
                productId,
                isSubs? BillingClient.ProductType.SUBS:BillingClient.ProductType.INAPP,
                (billingResult, productDetailsList) -> {
                    // No details for the chosen type ends the buy with false and shows no purchase
                    // screen.
                    if(productDetailsList.size() == 0){
                        if(mBillingListener != null) mBillingListener.onResponse(false);
                        return;
                    }
                    ProductDetails productDetails = productDetailsList.get(0);

                    ArrayList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<BillingFlowParams.ProductDetailsParams>();
                    if(isSubs) {
                        // Subscriptions need an offer token; the first offer listed for the
                        // product is used.
                        String offerToken = productDetails.getSubscriptionOfferDetails().get(0).getOfferToken();
                        productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .setOfferToken(offerToken)
                                .build());
                    }else{
                        productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .build());
                    }

                    String deviceId = DeviceUtils.getDeviceId();
                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(productDetailsParamsList)
                            .setObfuscatedAccountId(deviceId)
                            .build();

                    BillingResult result_ = mBillingClient.launchBillingFlow(activity, billingFlowParams);
                    // A launch error is reported as false here; when launch succeeds the outcome
                    // comes later through purchasesUpdatedListener.
                    if(result_.getResponseCode() != BillingClient.BillingResponseCode.OK){
                        if(mBillingListener != null) mBillingListener.onResponse(false);
                    }
                });
    }

    /**
     * Only the subscription history is queried, so consumed one-time products are never restored.
     * Each record's token and first product id go to the server; listener gets true when the query
     * returned OK with at least one record. listener must not be null, as it is called without a
     * check.
     */
    public void restore(Activity activity, OnBillingListener listener){
        if (!mIsConnected){
            listener.onResponse(false);
            connectGooglePlay();
            return;
        }
        QueryPurchaseHistoryParams.Builder queryPurchaseHistoryParams = QueryPurchaseHistoryParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS);

        mBillingClient.queryPurchaseHistoryAsync(queryPurchaseHistoryParams.build(),
                (billingResult, purchaseHistoryRecordList) -> {
                    if (purchaseHistoryRecordList != null) {
                        for (PurchaseHistoryRecord purchase : purchaseHistoryRecordList) {
                            String purchaseToken = purchase.getPurchaseToken();
                            List<String> products = purchase.getProducts();
                            UserManager.getInstance().verify(purchaseToken,
                                    products.get(0),
                                    true, new HttpHelper.OnHttpCallback() {
                                        @Override
                                        public void callback(boolean success, Object o) {
                                        }
                                    });
                        }
                    }
                    listener.onResponse(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK &&
                            purchaseHistoryRecordList != null &&
                            purchaseHistoryRecordList.size() > 0);
                });
    }

    /**
     * 针对一次性商品的消耗
     */
    private void consumePurchase(String purchaseToken){
        // Skipped when the client is missing or not ready, and the consume result is ignored, so a
        // failed consume is not retried here.
        if(mBillingClient != null && mBillingClient.isReady()){
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchaseToken)
                            .build();
            mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String s) {
                }
            });
        }
    }

    /**
     * 针对订阅商品的确认
     */
    private void acknowledgedPurchase(String purchaseToken){
        // Same guard as consumePurchase; the acknowledge result is ignored as well.
        if(mBillingClient != null && mBillingClient.isReady()){
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchaseToken)
                            .build();
            mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                }
            });
        }
    }
}
