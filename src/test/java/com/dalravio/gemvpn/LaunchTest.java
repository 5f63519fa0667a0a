package com.dalravio.gemvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.dalravio.gemvpn.managers.NodeManager;
import com.dalravio.gemvpn.managers.UserManager;
import com.dalravio.gemvpn.ui.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppTestBase {

    @Test
    public void firstLaunchOpensGuideThenHome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        bindProxyService();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> NodeManager.getInstance().getCurrentSelectNode() != null
                && UserManager.getInstance().getUserTime() > 0);
        TextView time = home.findViewById(R.id.time_left);
        System.out.println("time: " + time.getText() + " node: "
                + ((TextView) home.findViewById(R.id.node_name)).getText());

        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(NodeManager.getInstance().getAdsOrder());
    }
}
