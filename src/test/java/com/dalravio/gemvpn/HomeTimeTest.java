/*
 * Checks that Home's remaining-time panel follows UserManager's countdown for each user tier,
 * follows server sync, and moves the VPN toward stopping when the time ends. startHome binds the
 * proxy service, builds Home and waits for a selected node and a positive user time. It then
 * caches the panel and text views that every assertion reads. tick advances the paused main
 * looper's clock so the per-second countdown runs. One test reads UserManager's and
 * NotificationManager's private collections by reflection to count the listeners left after
 * screens close.
 */
package com.dalravio.gemvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalravio.gemvpn.managers.NodeManager;
import com.dalravio.gemvpn.managers.NotificationManager;
import com.dalravio.gemvpn.managers.UserManager;
import com.dalravio.gemvpn.managers.VPNHelper;
import com.dalravio.gemvpn.models.UserBean;
import com.dalravio.gemvpn.ui.freetime.FreeTimeViewActivity;
import com.dalravio.gemvpn.ui.home.HomeActivity;
import com.dalravio.gemvpn.ui.vip.VIPActivity;
import com.dalravio.gemvpn.utils.DateUtils;
import com.dalravio.gemvpn.utils.StringUtils;
import com.dalravio.gemvpn.vpn.ProxyService;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;

public class HomeTimeTest extends AppTestBase {
    private HomeActivity home;
    private View panel;
    private TextView time;

    /**
     * Must run before the helpers below, because panel and time stay null until it sets them. The
     * wait covers the asynchronous node load and the server's device-info answer.
     */
    private void startHome() {
        bindProxyService();
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> NodeManager.getInstance().getCurrentSelectNode() != null
                && UserManager.getInstance().getUserTime() > 0);
        panel = home.findViewById(R.id.home_time);
        time = home.findViewById(R.id.time_left);
    }

    private void assertShowsRemainingTime() {
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The expected text comes from the same formatter applied to the current user time, so the
        // check follows whatever value remains instead of a fixed string.
        assertEquals(StringUtils.format_for_countdown_display(home, UserManager.getInstance().getUserTime()),
                time.getText().toString());
    }

    private static void tick(int seconds) {
        // idleFor moves the main looper's clock forward and runs every task due within that span,
        // so tick(1) lets a one-second countdown step fire once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    // a recreated Home and a closed free-time screen leave no callback or observer behind
    @Test
    @SuppressWarnings("unchecked")
    public void closedScreensLeaveNoListenersBehind() throws Exception {
        bindProxyService();
        Robolectric.buildActivity(HomeActivity.class).setup().recreate();
        Robolectric.buildActivity(FreeTimeViewActivity.class).setup().pause().stop().destroy();
        Field callbacks = UserManager.class.getDeclaredField("callbackList");
        callbacks.setAccessible(true);
        // Exactly one callback remains only if the first Home, destroyed by recreate, and the
        // closed free-time screen both removed theirs. The field is found by name, so renaming it
        // fails here with NoSuchFieldException.
        assertEquals(1, ((List<?>) callbacks.get(UserManager.getInstance())).size());
        Field functions = NotificationManager.class.getDeclaredField("mFunctions");
        functions.setAccessible(true);
        int observers = 0;
        // Sums the lists of every notification name, so the 4 is a total across all names, not one
        // name's count.
        for (List<?> list : ((Map<String, List<?>>) functions.get(NotificationManager.defaultCenter())).values()) {
            observers += list.size();
        }
        assertEquals(4, observers);
    }

    @Test
    public void panelCountsDownEachTierAndFollowsServerSync() {
        startHome();
        UserManager user = UserManager.getInstance();
        // the server's new-user day: basic, under 30 days, so red
        assertEquals(UserManager.UserTypeBasic, user.getUserType());
        assertShowsRemainingTime();
        assertEquals(Color.RED, time.getCurrentTextColor());
        long left = user.getUserTime();
        tick(1);
        // One tick must lower the stored time by exactly one second.
        assertEquals(left - 1, user.getUserTime());
        assertShowsRemainingTime();

        // Adds 40 × 86400 = 3,456,000 seconds. After one tick the display must read "39 days", so
        // at this size it shows whole days.
        user.addVIPTime(40 * 86400L);
        tick(1);
        assertShowsRemainingTime();
        assertEquals("39 days", time.getText().toString());
        // With the time at 30 days or more, the text colour is no longer red.
        assertNotEquals(Color.RED, time.getCurrentTextColor());

        user.addSubscribeTime(3600);
        // idle runs only the queued tasks, without advancing the clock, so no countdown step is
        // needed for the subscription to hide the panel.
        idle();
        assertEquals(View.GONE, panel.getVisibility());

        // the server still has a basic user: the sync brings the basic countdown back
        user.getDeviceInfo(null);
        // getDeviceInfo was called with a null callback, so the test polls the panel until the
        // server's answer has been applied.
        waitFor(() -> panel.getVisibility() == View.VISIBLE);
        assertEquals(UserManager.UserTypeBasic, user.getUserType());
        assertShowsRemainingTime();
        assertEquals(Color.RED, time.getCurrentTextColor());

        // A click on the panel is recorded as a started VIPActivity, not run.
        panel.performClick();
        assertEquals(VIPActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void reachingZeroStopsTheVpn() {
        startHome();
        // the service reports it runs, as TrojanConnection delivers it
        VPNHelper.getInstance().onStateChanged(ProxyService.STATE_STARTED, null);
        assertEquals(VPNHelper.Status.ON, VPNHelper.getInstance().getType());

        UserManager.getInstance().addVIPTime(3);
        tick(2);
        assertEquals(0, UserManager.getInstance().getUserTime());
        assertEquals("00:00", time.getText().toString());
        assertEquals(VPNHelper.Status.DISCONNECTING, VPNHelper.getInstance().getType());
        Intent command;
        // Skips started-service records with no action, such as the bind's, until it reaches the
        // first command. If no such record exists, getNextStartedService gives null and the loop
        // throws a NullPointerException.
        do {
            command = shadowOf(app()).getNextStartedService();
        } while (command.getAction() == null);
        assertEquals(ProxyService.ACTION_STOP, command.getAction());
    }

    @Test
    public void serverSyncEndingTheTimeStopsTheVpn() {
        startHome();
        UserManager user = UserManager.getInstance();
        user.addVIPTime(3600);
        VPNHelper.getInstance().onStateChanged(ProxyService.STATE_STARTED, null);
        assertEquals(VPNHelper.Status.ON, VPNHelper.getInstance().getType());

        // the new user's day is spent, and the server's answer ends the VIP time
        user.basicExpiredTime = 0;
        // The expire_timestamp is set 60 seconds before the current UTC time, so the synced VIP
        // time is already over when it arrives.
        user.syncServerUserInfo(new Gson().fromJson("{\"invisi\": {\"the_type\": 10, \"expire_timestamp\": "
                + (DateUtils.getUTCTimeStamp() - 60) + "}}", UserBean.class));
        // One countdown step is enough for the ended time to send the VPN to DISCONNECTING.
        tick(1);
        assertEquals(VPNHelper.Status.DISCONNECTING, VPNHelper.getInstance().getType());
        // Only the service's STOPPED report finishes the move from DISCONNECTING to OFF.
        VPNHelper.getInstance().onStateChanged(ProxyService.STATE_STOPPED, null);
        assertEquals(VPNHelper.Status.OFF, VPNHelper.getInstance().getType());
    }
}
