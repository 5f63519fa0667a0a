/*
 * Checks GuideActivity's three-page onboarding under Robolectric: Continue pages forward, and the
 * dots follow the page shown. Direct access appears only on the last page and goes to Home. The
 * legal links open view intents. On the last page, Continue queries the monthly subscription and
 * opens Home. ShadowBillingClient records the product query and then runs the real method, so the
 * query behaves as usual. A purchase handed to BillingManager's private listener turns the user
 * into a subscriber for one day.
 */
package com.dalravio.gemvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.dalravio.gemvpn.managers.BillingManager;
import com.dalravio.gemvpn.managers.UserManager;
import com.dalravio.gemvpn.ui.home.HomeActivity;
import com.dalravio.gemvpn.utils.DateUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

/**
 * The billing library lies outside the Android SDK, so its package must be instrumented for the
 * shadow to apply; the shadow covers every test in the class.
 */
@Config(instrumentedPackages = "com.android.billingclient.api", shadows = GuideTest.ShadowBillingClient.class)
public class GuideTest extends AppTestBase {

    @Test
    public void continuePagesThenBuysAndGoesHome() throws Exception {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.viewpager);
        View next = guide.findViewById(R.id.guide_continue_text);
        View direct = guide.findViewById(R.id.direct_access);
        // Direct access stays hidden until the last page.
        assertEquals(View.GONE, direct.getVisibility());

        next.performClick();
        assertPage(guide, 1);
        // a swipe back: the dots follow, and Continue goes on from the page shown
        pager.setCurrentItem(0);
        assertPage(guide, 0);
        assertEquals(View.GONE, direct.getVisibility());
        next.performClick();
        assertPage(guide, 1);
        next.performClick();
        assertPage(guide, 2);
        assertEquals(View.VISIBLE, direct.getVisibility());

        // Clearing the recorded query ensures that what is checked comes from this click alone.
        ShadowBillingClient.asked = null;
        next.performClick();
        idle();
        // Continue on the last page queries one product, the monthly id, as a subscription. With
        // no purchase delivered, the user stays basic with expiry 0 while Home opens and the guide
        // finishes.
        assertEquals("com.gem.month", call(product(), "getProductId"));
        assertEquals(BillingClient.ProductType.SUBS, call(product(), "getProductType"));
        // the stand-in never pays: Home opens without time added
        assertEquals(HomeActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
        assertEquals(UserManager.UserTypeBasic, UserManager.getInstance().getUserType());
        assertEquals(0L, UserManager.getInstance().subscribeExpiredTime);
    }

    @Test
    public void lastPageDirectAccessAndLinks() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // Each legal link starts an ACTION_VIEW intent for its page.
        guide.findViewById(R.id.guide_user_agreement).performClick();
        Intent terms = shadowOf(guide).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals("https://legal.example/termsOfService.html", terms.getDataString());
        guide.findViewById(R.id.guide_privacy_policy).performClick();
        assertEquals("https://legal.example/privacyPolicy.html",
                shadowOf(guide).getNextStartedActivity().getDataString());

        ((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(2);
        assertPage(guide, 2);
        View direct = guide.findViewById(R.id.direct_access);
        assertEquals(View.VISIBLE, direct.getVisibility());
        // Direct access opens Home and finishes the guide without any billing query.
        direct.performClick();
        assertEquals(HomeActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    // The paid path, played by the test: the purchase reaches BillingManager's listener.
    @Test
    public void paidPurchaseAddsOneDayOfSubscription() throws Exception {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(2);
        guide.findViewById(R.id.guide_continue_text).performClick();

        // Reflection reaches the private listener the billing client would call, so the paid path
        // runs without a real purchase.
        Field field = BillingManager.class.getDeclaredField("purchasesUpdatedListener");
        field.setAccessible(true);
        PurchasesUpdatedListener listener = (PurchasesUpdatedListener) field.get(BillingManager.getInstance());
        // Taken before delivery so the expected expiry can be computed; the assertions run right
        // after the call with no wait.
        long now = DateUtils.getUTCTimeStamp();
        // purchaseState 1 is the billing library's PURCHASED value; the purchase is already
        // acknowledged.
        listener.onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Collections.singletonList(new Purchase("{\"productIds\":[\"com.gem.month\"],"
                        + "\"purchaseState\":1,\"purchaseToken\":\"guide-token\",\"acknowledged\":true}", "")));

        assertEquals(UserManager.UserTypeSubscribe, UserManager.getInstance().getUserType());
        // The expiry must be one day, 86400 s, after now, allowing 1 s for the clock to tick
        // between reading now and the update.
        assertTrue(Math.abs(UserManager.getInstance().subscribeExpiredTime - (now + 86400)) <= 1);
        assertEquals(HomeActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Idles so pager changes have settled, then checks that only the dot at the page index uses
     * the selected drawable.
     */
    private static void assertPage(GuideActivity guide, int page) {
        idle();
        assertEquals(page, ((ViewPager) guide.findViewById(R.id.viewpager)).getCurrentItem());
        int[] dots = {R.id.page1, R.id.page2, R.id.page3};
        for (int i = 0; i < dots.length; i++) {
            View dot = guide.findViewById(dots[i]);
            assertEquals(i == page ? R.drawable.page_select : R.drawable.page_unselect,
                    shadowOf(dot.getBackground()).getCreatedFromResId());
        }
    }

    /**
     * First product of the recorded query; it fails if no query was recorded.
     */
    private static Object product() throws Exception {
        return ((List<?>) call(ShadowBillingClient.asked, "getProductList")).get(0);
    }

    /**
     * Uses getDeclaredMethod, so it finds only no-argument methods declared on the target's own
     * class, not inherited ones; setAccessible opens non-public methods.
     */
    private static Object call(Object target, String name) throws Exception {
        Method method = target.getClass().getDeclaredMethod(name);
        method.setAccessible(true);
        return method.invoke(target);
    }

    /** Records the product query the billing stand-in receives, then lets it answer. */
    @Implements(BillingClient.class)
    public static class ShadowBillingClient {
        /**
         * Static, so the test reads it after the activity's billing code has run; each test that
         * checks it resets it first.
         */
        static QueryProductDetailsParams asked;
        @RealObject
        private BillingClient realClient;

        @Implementation
        protected void queryProductDetailsAsync(QueryProductDetailsParams params,
                                                ProductDetailsResponseListener listener) {
            asked = params;
            // The @Direct reflector calls BillingClient's own implementation, skipping this
            // shadow, so the real query still answers the listener.
            reflector(BillingClientReflector.class, realClient).queryProductDetailsAsync(params, listener);
        }
    }

    /**
     * Reflector interface that lets the shadow call the unshadowed queryProductDetailsAsync.
     */
    @ForType(BillingClient.class)
    interface BillingClientReflector {
        @Direct
        void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener);
    }
}
