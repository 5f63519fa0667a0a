/*
 * Checks the event names TrackManager logs, read back as the latest message that Robolectric's
 * ShadowLog captured under the FirebaseAnalytics tag.
 */
package com.dalravio.gemvpn;

import static org.junit.Assert.assertEquals;

import com.dalravio.gemvpn.managers.TrackManager;
import com.dalravio.gemvpn.ui.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

public class TrackManagerTest extends AppTestBase {

    private static String lastEvent() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FirebaseAnalytics");
        // Returns null when nothing has been logged yet, so waitFor keeps polling instead of
        // failing.
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    @Test
    public void homeReportsAppInitedForNewUser() {
        bindProxyService();
        Robolectric.buildActivity(HomeActivity.class).setup();
        waitFor(() -> "event app_inited_New".equals(lastEvent()));
    }

    @Test
    public void eventNames() {
        TrackManager track = TrackManager.getInstance();
        // a fresh install is a new user (GemApplication reads key_new_user)
        track.track("connect_start", "203.0.113.10");
        // Dots in the parameter become underscores, the parameter is joined to the name with an
        // underscore, and _New is appended for a new user.
        assertEquals("event connect_start_203_0_113_10_New", lastEvent());
        track.track("play_video_start", "");
        assertEquals("event play_video_start_New", lastEvent());

        // Setting up with false drops the _New suffix from later events.
        track.setup(app(), false);
        track.track("connect_fail", "us.1");
        assertEquals("event connect_fail_us_1", lastEvent());
        // dots are replaced only when a prefix is given
        track.track("a.b", null);
        assertEquals("event a.b", lastEvent());
    }
}
