package com.dalravio.gemvpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dalravio.gemvpn.managers.NodeManager;
import com.dalravio.gemvpn.managers.UserManager;
import com.dalravio.gemvpn.managers.VPNHelper;
import com.dalravio.gemvpn.ui.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start example (mvn -B test -Pstart): the app launched from SplashActivity against the
 * stand-in server, with Robolectric as the host. It walks from the launcher to Home as a user
 * would on a first launch and prints what Home shows.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        if (next.getComponent().getClassName().equals(GuideActivity.class.getName())) {
            Activity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
            guide.findViewById(R.id.guide_continue_text).performClick();
            guide.findViewById(R.id.guide_continue_text).performClick();
            guide.findViewById(R.id.direct_access).performClick();
            next = shadowOf(guide).getNextStartedActivity();
        }

        bindProxyService();
        Activity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        waitFor(() -> NodeManager.getInstance().getCurrentSelectNode() != null
                && UserManager.getInstance().getUserTime() > 0);

        System.out.println("Home");
        System.out.println("  remaining time: " + ((TextView) home.findViewById(R.id.time_left)).getText());
        System.out.println("  selected node:  " + ((TextView) home.findViewById(R.id.node_name)).getText());
        System.out.println("  toggle:         " + VPNHelper.getInstance().getType());
    }
}
