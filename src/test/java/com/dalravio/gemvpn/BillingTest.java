/*
 * Drives BillingManager's purchase paths under Robolectric. One test buys and restores with
 * nothing bought, and both answers come back false. It then hands a paid monthly subscription to
 * the manager's private purchase listener and waits for the server sync to make the user a
 * subscriber. The other test swaps in RecordingBillingClient to check the product type used for
 * each product id, and whether each delivered purchase is consumed, acknowledged or left alone.
 * The helpers build purchases from JSON, reach the listener by reflection and wait until the
 * shared HTTP client has no running calls.
 */
package com.dalravio.gemvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.dalravio.gemvpn.constants.AppDefine;
import com.dalravio.gemvpn.managers.BillingManager;
import com.dalravio.gemvpn.managers.UserManager;
import com.dalravio.gemvpn.utils.DateUtils;
import com.hjq.http.EasyConfig;

import org.json.JSONException;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class BillingTest extends AppTestBase {

    /**
     * Builds a Purchase from order JSON with an empty signature, so each product gets its own
     * token; for example, product "x" gives purchaseToken "token-x". The state is a
     * Purchase.PurchaseState value such as PURCHASED or PENDING.
     */
    private static Purchase purchase(String product, int state, boolean acknowledged) throws JSONException {
        return new Purchase("{\"orderId\":\"GPA.1\",\"productIds\":[\"" + product + "\"],\"purchaseState\":"
                + state + ",\"purchaseToken\":\"token-" + product + "\",\"acknowledged\":" + acknowledged + "}", "");
    }

    /** Plays Play's part for a purchase: the listener BillingManager gave the billing client. */
    private static void deliver(List<Purchase> purchases) throws Exception {
        // The listener is a private field of the BillingManager singleton, so reflection reaches
        // the same callback the billing client would call, here with an OK result.
        Field field = BillingManager.class.getDeclaredField("purchasesUpdatedListener");
        field.setAccessible(true);
        ((PurchasesUpdatedListener) field.get(BillingManager.getInstance())).onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), purchases);
    }

    /**
     * Purchase handling starts HTTP requests, so assertions about the server's answer must wait
     * until the dispatcher reports zero running calls.
     */
    private static void waitForHttp() {
        waitFor(() -> EasyConfig.getInstance().getClient().dispatcher().runningCallsCount() == 0);
    }

    @Test
    public void unpaidAnswersThenPaidPurchaseMovesTier() throws Exception {
        // Launching the splash screen starts the app's user sync; teamBean is set once that sync
        // has answered, and only then is the starting tier known.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        UserManager user = UserManager.getInstance();
        waitFor(() -> user.teamBean != null);
        assertEquals(UserManager.UserTypeBasic, user.getUserType());

        // connected: the Play sheet opens, and the stand-in's user backs out; no history to restore
        List<Boolean> answers = new ArrayList<>();
        // buy answers asynchronously: right after the call nothing has been reported yet, and
        // idling the main looper lets the cancelled flow report false.
        BillingManager.getInstance().buy(splash, AppDefine.SUB_MONTH_ID, answers::add);
        assertTrue(answers.isEmpty());
        idle();
        BillingManager.getInstance().restore(splash, answers::add);
        idle();
        // One false from the buy and one from the restore, in call order, and the tier is
        // unchanged.
        assertEquals(Arrays.asList(false, false), answers);
        assertEquals(UserManager.UserTypeBasic, user.getUserType());

        // paid, by test code: the receipt goes to purchaseverify, and the next sync shows the tier
        deliver(Collections.singletonList(purchase(AppDefine.SUB_MONTH_ID, Purchase.PurchaseState.PURCHASED, false)));
        waitForHttp();
        // A fresh device-info sync picks up the verified subscription; the expiry must lie more
        // than 29 days past now, as a month's purchase does.
        user.getDeviceInfo(null);
        waitFor(() -> user.getUserType() == UserManager.UserTypeSubscribe);
        assertTrue(user.subscribeExpiredTime > DateUtils.getUTCTimeStamp() + 29 * AppDefine.TIME_DAY);
    }

    /** Records what the billing stand-in is asked for. */
    @Implements(value = BillingClient.class, isInAndroidSdk = false)
    public static class RecordingBillingClient {
        /**
         * Static and shared across tests, so each test that reads it clears it first.
         */
        static final List<String> calls = new ArrayList<>();

        @Implementation
        protected void queryProductDetailsAsync(QueryProductDetailsParams params,
                ProductDetailsResponseListener listener) throws ReflectiveOperationException {
            // getProductList is not public, so reflection reads it; only the first product's type
            // is recorded, and the listener is never called, so no product details ever come back.
            Method list = QueryProductDetailsParams.class.getDeclaredMethod("getProductList");
            list.setAccessible(true);
            Object product = ((List<?>) list.invoke(params)).get(0);
            Method type = product.getClass().getDeclaredMethod("getProductType");
            type.setAccessible(true);
            calls.add((String) type.invoke(product));
        }

        /**
         * Only records the call and never answers the listener.
         */
        @Implementation
        protected void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
            calls.add("consume");
        }

        @Implementation
        protected void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
            calls.add("acknowledge");
        }
    }

    /**
     * The billing classes are not part of the Android SDK, so their package must be instrumented
     * before Robolectric can apply the shadow.
     */
    @Test
    @Config(shadows = RecordingBillingClient.class, instrumentedPackages = "com.android.billingclient.api")
    public void oneTimeAndSubscriptionRouting() throws Exception {
        List<String> calls = RecordingBillingClient.calls;
        calls.clear();
        BillingManager billing = BillingManager.getInstance();

        // before the connection is up, buy and restore answer false at once
        List<Boolean> answers = new ArrayList<>();
        // With the billing connection not yet up, both calls answer false at once and reach the
        // client with no query; idling afterwards lets the connection finish.
        billing.buy(null, AppDefine.BUY_DAY_ID, answers::add);
        billing.restore(null, answers::add);
        assertEquals(Arrays.asList(false, false), answers);
        assertTrue(calls.isEmpty());
        idle();

        String[] ids = {AppDefine.BUY_DAY_ID, AppDefine.SERVER_SMALL_MONTH, AppDefine.SERVER_MIDSIZE_MONTH,
                AppDefine.SERVER_LARGE_MONTH, AppDefine.SERVER_SMALL_YEAR, AppDefine.SERVER_MIDSIZE_YEAR,
                AppDefine.SERVER_LARGE_YEAR, AppDefine.SUB_MONTH_ID, AppDefine.SUB_YEAR_PRO_ID};
        for (String id : ids) {
            billing.buy(null, id, null);
        }
        // Buys run in array order: the seven one-time ids are queried as INAPP, then the two
        // subscriptions as SUBS.
        List<String> expected = new ArrayList<>(Collections.nCopies(7, BillingClient.ProductType.INAPP));
        expected.addAll(Collections.nCopies(2, BillingClient.ProductType.SUBS));
        assertEquals(expected, calls);

        // bought: one-time consumed, subscription acknowledged; acknowledged or pending left alone
        calls.clear();
        // Expected handling, item by item: the unacknowledged one-time purchase is consumed, the
        // unacknowledged subscription is acknowledged, the already acknowledged subscription and
        // the pending purchase cause no call.
        deliver(Arrays.asList(
                purchase(AppDefine.SERVER_LARGE_YEAR, Purchase.PurchaseState.PURCHASED, false),
                purchase(AppDefine.SUB_YEAR_ID, Purchase.PurchaseState.PURCHASED, false),
                purchase(AppDefine.SUB_MONTH_ID, Purchase.PurchaseState.PURCHASED, true),
                purchase(AppDefine.BUY_DAY_ID, Purchase.PurchaseState.PENDING, false)));
        assertEquals(Arrays.asList("consume", "acknowledge"), calls);
        // Lets the verification requests finish so they do not spill into the next test.
        waitForHttp();
    }
}
