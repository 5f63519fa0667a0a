/*
 * Drives the home screen's side menu under Robolectric. Opening it dims the home window to 0.3
 * alpha and removes the banner, and a tap outside the panel closes it and restores both. Each of
 * the four list rows starts its own screen. The menu lives in a separate window, so menuView
 * searches every view the shadowed window manager holds, while hasBanner scans only the home
 * root's direct children for an AdView. The test binds the proxy service and waits for node data
 * before it checks the banner.
 */
package com.dalravio.gemvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dalravio.gemvpn.managers.NodeManager;
import com.dalravio.gemvpn.ui.feedback.FeedbackActivity;
import com.dalravio.gemvpn.ui.freetime.FreeTimeViewActivity;
import com.dalravio.gemvpn.ui.home.HomeActivity;
import com.dalravio.gemvpn.ui.team.TeamActivity;
import com.dalravio.gemvpn.ui.vip.VIPActivity;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

public class SideMenuTest extends AppTestBase {

    @Test
    public void menuOpensOverDimmedHomeAndEachRowOpensItsScreen() {
        bindProxyService();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        ViewGroup root = home.findViewById(R.id.activity_home);
        // The ad platforms are set up once the node data arrived; the next resume shows the banner.
        waitFor(() -> NodeManager.getInstance().getAdsOrder() != null);
        // Pausing and resuming makes the home screen re-run its resume-time banner setup now that
        // the ad order has arrived, so the banner is checked only after this.
        controller.pause().resume();
        idle();
        assertTrue(hasBanner(root));

        home.findViewById(R.id.home_btn_menu).performClick();
        idle();
        View menu = menuView(home);
        assertNotNull(menu);
        assertEquals(0.3f, home.getWindow().getAttributes().alpha, 0.001f);
        assertFalse(hasBanner(root));
        // A tap on the panel itself keeps the menu open.
        menu.findViewById(R.id.slide_content).performClick();
        assertNotNull(menuView(home));

        // A tap outside the panel closes the menu and brings the banner back.
        menu.performClick();
        idle();
        assertNull(menuView(home));
        assertEquals(1.0f, home.getWindow().getAttributes().alpha, 0.001f);
        assertTrue(hasBanner(root));

        Class<?>[] screens = {VIPActivity.class, TeamActivity.class, FreeTimeViewActivity.class,
                FeedbackActivity.class};
        // Row order in the menu list matches the screens array: row 0 is VIP, row 1 team, row 2
        // free time and row 3 feedback.
        for (int i = 0; i < screens.length; i++) {
            home.findViewById(R.id.home_btn_menu).performClick();
            idle();
            RecyclerView list = menuView(home).findViewById(R.id.slide_list);
            assertEquals(4, list.getAdapter().getItemCount());
            list.findViewHolderForAdapterPosition(i).itemView.performClick();
            idle();
            assertEquals(screens[i].getName(),
                    shadowOf(home).getNextStartedActivity().getComponent().getClassName());
            // Leaving for another screen closes the menu without bringing the banner back.
            assertNull(menuView(home));
            assertEquals(1.0f, home.getWindow().getAttributes().alpha, 0.001f);
            assertFalse(hasBanner(root));
        }
    }

    /**
     * Looks across all windows the activity's window manager holds, since the menu is not looked
     * for in the home layout; null means no window holds it any more.
     */
    private static View menuView(HomeActivity home) {
        ShadowWindowManagerImpl windows = Shadow.extract(home.getWindowManager());
        for (View view : windows.getViews()) {
            View menu = view.findViewById(R.id.home_slide_view);
            if (menu != null) {
                return menu;
            }
        }
        return null;
    }

    /**
     * Only direct children of root count, so a banner nested deeper would not be found.
     */
    private static boolean hasBanner(ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof AdView) {
                return true;
            }
        }
        return false;
    }
}
