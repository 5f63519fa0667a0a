/*
 * Checks first-launch routing. A fresh SplashActivity starts GuideActivity. Home then shows the
 * server's new-user time and the selected node's name, and the key_new_user flag is stored as
 * false. A second splash goes straight to Home.
 */
package com.dalravio.gemvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.dalravio.gemvpn.managers.NodeManager;
import com.dalravio.gemvpn.managers.UserManager;
import com.dalravio.gemvpn.ui.home.HomeActivity;
import com.dalravio.gemvpn.utils.StringUtils;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppTestBase {

    @Test
    public void firstLaunchOpensGuideThenHome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Only the recorded next activity is read; GuideActivity itself is never built.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        // Home shows the new user's day that the server gave, and a node of its list
        bindProxyService();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> NodeManager.getInstance().getCurrentSelectNode() != null
                && UserManager.getInstance().getUserTime() > 0);
        assertEquals(StringUtils.format_for_countdown_display(home, UserManager.getInstance().getUserTime()),
                ((TextView) home.findViewById(R.id.time_left)).getText().toString());
        assertEquals(NodeManager.getInstance().getCurrentSelectNode().name,
                ((TextView) home.findViewById(R.id.node_name)).getText().toString());
        // The default is true, so this passes only if false was actually stored during the launch.
        assertFalse(MMKV.defaultMMKV().getBoolean("key_new_user", true));

        // A new splash reads the stored flag, which now routes to Home instead of the guide.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
