/*
 * Robolectric tests for AdHelper: the banner's placement across screens, reloading after a
 * full-screen ad has expired, and the order and fallback across platforms. The first two need the
 * proxy service bound through AppTestBase and poll with waitFor until background work lands. The
 * last one injects FakePlatform instances into AdHelper's private mAds list by reflection and
 * records each call to check the order.
 */
package com.dalravio.gemvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dalravio.gemvpn.ad.AdConstant.AdUnitType;
import com.dalravio.gemvpn.ad.AdConstant.ICompletedListener;
import com.dalravio.gemvpn.ad.AdHelper;
import com.dalravio.gemvpn.ad.PlatformAdBase;
import com.dalravio.gemvpn.ui.home.HomeActivity;
import com.dalravio.gemvpn.ui.node.NodeActivity;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class AdHelperTest extends AppTestBase {

    /**
     * Looks only at direct children and returns the first AdView, or null when there is none.
     */
    private static AdView banner(ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof AdView) {
                return (AdView) root.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void bannerAttachesToEachScreensRoot() {
        // Bound before the activity starts, so the activity's bind to the proxy service is
        // answered.
        bindProxyService();
        ViewGroup homeRoot = Robolectric.buildActivity(HomeActivity.class).setup().get().findViewById(R.id.activity_home);
        // the first resume comes before AdHelper is set up; the node data's arrival shows the banner
        waitFor(() -> banner(homeRoot) != null);
        AdView banner = banner(homeRoot);
        // getRules is indexed by the rule verb, and RelativeLayout.TRUE means the rule is set.
        int[] rules = ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);

        // one banner, one parent: the next screen takes it over
        NodeActivity node = Robolectric.buildActivity(NodeActivity.class).setup().get();
        // Lets the new activity's resume run so it can claim the banner.
        idle();
        assertEquals(banner, banner(node.findViewById(R.id.activity_node)));
        // The old root no longer has it, so the banner was moved rather than copied.
        assertNull(banner(homeRoot));
    }

    // an ad shown after it has expired reports the failure, and a fresh one is loaded
    @Test
    public void expiredFullScreenAdsReportTheFailureAndReload() throws Exception {
        bindProxyService();
        Robolectric.buildActivity(HomeActivity.class).setup();
        waitFor(() -> AdHelper.getInstance().isReadyWithType(AdUnitType.Video)
                && AdHelper.getInstance().isReadyWithType(AdUnitType.Insert));
        PlatformAdBase admob = platforms().get(0);
        // The test expects ads that were loaded two hours of shadow clock earlier to count as
        // expired.
        ShadowSystemClock.advanceBy(Duration.ofHours(2));
        for (AdUnitType type : new AdUnitType[]{AdUnitType.Video, AdUnitType.Insert}) {
            List<Boolean> results = new ArrayList<>();
            admob.showAdWithType(type, null, results::add);
            idle();
            // The expired show reports false, and the platform is then expected to load a fresh ad
            // by itself.
            assertEquals(Arrays.asList(false), results);
            waitFor(() -> admob.isReadyWithType(type));
            admob.showAdWithType(type, null, results::add);
            idle();
            // results keeps the earlier entry, so the second, fresh show appears as the appended
            // true.
            assertEquals(Arrays.asList(false, true), results);
        }
    }

    @SuppressWarnings("unchecked")
    private static List<PlatformAdBase> platforms() throws Exception {
        Field ads = AdHelper.class.getDeclaredField("mAds");
        ads.setAccessible(true);
        // Returns the field's own list, so adding to it changes the platforms AdHelper iterates.
        return (List<PlatformAdBase>) ads.get(AdHelper.getInstance());
    }

    /** A platform that succeeds only for the given types and logs every call. */
    private static class FakePlatform extends PlatformAdBase {
        private final String name;
        private final List<AdUnitType> fills;
        private final List<String> log;

        FakePlatform(String name, List<String> log, AdUnitType... fills) {
            this.name = name;
            this.log = log;
            this.fills = Arrays.asList(fills);
        }

        @Override
        public boolean isReadyWithType(AdUnitType type) {
            log.add(name + " ready");
            return fills.contains(type);
        }

        @Override
        public void loadAdWithType(AdUnitType type, Map<String, Object> params, ICompletedListener listener) {
            log.add(name + " load");
            // The listener completes synchronously, so results is filled before the helper call
            // returns and no idle is needed.
            listener.complete(fills.contains(type));
        }

        @Override
        public void showAdWithType(AdUnitType type, Map<String, Object> params, ICompletedListener listener) {
            log.add(name + " show");
            listener.complete(fills.contains(type));
        }

        @Override
        public boolean hideAdWithType(AdUnitType type) {
            log.add(name + " hide");
            // Returns true whatever the type, so hide results cannot stop the chain.
            return true;
        }
    }

    @Test
    public void platformsAreTriedInOrderWithFallback() throws Exception {
        // After resetSingletons this is a fresh instance, which the test expects to start with no
        // platforms.
        AdHelper helper = AdHelper.getInstance();
        List<Boolean> results = new ArrayList<>();

        // no platform: false at once
        helper.loadAdWithType(AdUnitType.Video, null, results::add);
        helper.showAdWithType(AdUnitType.Video, null, results::add);
        assertFalse(helper.isReadyWithType(AdUnitType.Video));
        assertEquals(Arrays.asList(false, false), results);

        List<String> log = new ArrayList<>();
        List<PlatformAdBase> platforms = platforms();
        platforms.add(new FakePlatform("first", log, AdUnitType.Banner));
        platforms.add(new FakePlatform("second", log, AdUnitType.Banner, AdUnitType.Video));

        // the first fails, the second is asked next and succeeds
        results.clear();
        helper.loadAdWithType(AdUnitType.Video, null, results::add);
        helper.showAdWithType(AdUnitType.Video, null, results::add);
        assertTrue(helper.isReadyWithType(AdUnitType.Video));
        assertEquals(Arrays.asList(true, true), results);
        // Each call goes to "first" (no Video) and falls through to "second". The order is load,
        // then show, then the ready check.
        assertEquals(Arrays.asList("first load", "second load", "first show", "second show",
                "first ready", "second ready"), log);

        // a success stops the chain; all failing gives false; hide reaches every platform
        log.clear();
        results.clear();
        helper.loadAdWithType(AdUnitType.Banner, null, results::add);
        // No platform fills Native, so both are asked and the result is false.
        helper.showAdWithType(AdUnitType.Native, null, results::add);
        helper.hideAdWithType(AdUnitType.Banner);
        assertEquals(Arrays.asList(true, false), results);
        // The Banner load stops at "first" because it succeeds, while hide is sent to both
        // platforms.
        assertEquals(Arrays.asList("first load", "first show", "second show",
                "first hide", "second hide"), log);
    }
}
