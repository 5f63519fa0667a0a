package com.dalravio.gemvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dalravio.gemvpn.managers.NodeManager;
import com.dalravio.gemvpn.managers.TaskManager;
import com.dalravio.gemvpn.managers.UserManager;
import com.dalravio.gemvpn.managers.VPNHelper;
import com.dalravio.gemvpn.ui.feedback.FeedbackActivity;
import com.dalravio.gemvpn.ui.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

/**
 * AppDefine reads the locale country once, when it loads: the extra instrumented package gives this
 * class a sandbox of its own, where AppDefine loads under the CN locale.
 */
@Config(qualifiers = "zh-rCN", instrumentedPackages = "com.dalravio.gemvpn.constants")
public class ConnectChinaTest extends AppTestBase {

    @Test
    public void chinaWithoutPermissionOffersFeedback() {
        bindProxyService();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> NodeManager.getInstance().getCurrentSelectNode() != null
                && UserManager.getInstance().getUserTime() > 0);
        assertFalse(UserManager.getInstance().enabledInChina);

        home.findViewById(R.id.home_toggle).performClick();
        ConnectTest.assertPopup(home, R.string.dialog_noauth_title, FeedbackActivity.class);
        assertFalse(TaskManager.getInstance().hasTask());
        assertEquals(VPNHelper.Status.OFF, VPNHelper.getInstance().getType());
    }
}
