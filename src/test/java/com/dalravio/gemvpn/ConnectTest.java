/*
 * Checks how the home screen's connect button and VPNHelper's status work together under
 * Robolectric. startHome binds the proxy service, opens HomeActivity and waits for a selected node
 * and positive user time, so a click is not stopped early by the no-node or no-time checks. Each
 * test clicks or calls VPNHelper, then uses deliverServiceCommands to move the service on, and
 * reads the status, the toggle drawables and the written trojan config. Further tests cover the
 * gate popups, the mapping from proxy state and pending tasks to status, and the timing of click
 * protection. assertPopup is package-visible and is also used by the China test.
 */
package com.dalravio.gemvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dalravio.gemvpn.managers.NodeManager;
import com.dalravio.gemvpn.managers.TaskManager;
import com.dalravio.gemvpn.managers.UserManager;
import com.dalravio.gemvpn.managers.VPNHelper;
import com.dalravio.gemvpn.models.NodeBaseBean;
import com.dalravio.gemvpn.models.NodeBean;
import com.dalravio.gemvpn.ui.freetime.FreeTimeViewActivity;
import com.dalravio.gemvpn.ui.home.HomeActivity;
import com.dalravio.gemvpn.ui.vip.VIPActivity;
import com.dalravio.gemvpn.utils.FileUtils;
import com.dalravio.gemvpn.vpn.Globals;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowVpnService;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

public class ConnectTest extends AppTestBase {

    /**
     * Waits for both a selected node and user time, since the connect click checks each of them
     * before it starts anything.
     */
    private HomeActivity startHome() {
        bindProxyService();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> NodeManager.getInstance().getCurrentSelectNode() != null
                && UserManager.getInstance().getUserTime() > 0);
        return home;
    }

    private static VPNHelper.Status status() {
        return VPNHelper.getInstance().getType();
    }

    /**
     * Reads the trojan config the connect step writes to internal storage, so tests can check
     * which host it targets.
     */
    private static String writtenConfig() {
        return FileUtils.readInternalStorageFile(new File(Globals.getTrojanConfigPath()));
    }

    @Test
    public void toggleConnectsAndDisconnects() {
        HomeActivity home = startHome();
        View toggle = home.findViewById(R.id.toggle);
        View loading = home.findViewById(R.id.toggle_loading);
        assertEquals(VPNHelper.Status.OFF, status());

        // the first connect asks for the VPN permission, which the user grants
        home.findViewById(R.id.home_toggle).performClick();
        // The first connect starts the VPN permission intent for a result; answering RESULT_OK
        // plays a user who grants it.
        Intent permission = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).receiveResult(permission, Activity.RESULT_OK, null);
        assertEquals(VPNHelper.Status.CONNECTING, status());
        assertEquals(View.GONE, toggle.getVisibility());
        assertEquals(View.VISIBLE, loading.getVisibility());

        // Only after the service commands are delivered does the status reach ON and the toggle
        // show its on drawable.
        deliverServiceCommands();
        assertEquals(VPNHelper.Status.ON, status());
        assertEquals(View.VISIBLE, toggle.getVisibility());
        assertEquals(R.drawable.img_toggle_on, shadowOf(toggle.getBackground()).getCreatedFromResId());
        assertTrue(writtenConfig().contains(NodeManager.getInstance().getCurrentSelectNode().host));

        // A second click while ON disconnects, passing through DISCONNECTING until the commands
        // are delivered.
        home.findViewById(R.id.home_toggle).performClick();
        assertEquals(VPNHelper.Status.DISCONNECTING, status());
        deliverServiceCommands();
        assertEquals(VPNHelper.Status.OFF, status());
        assertEquals(R.drawable.img_toggle_off, shadowOf(toggle.getBackground()).getCreatedFromResId());
    }

    // change while ON stops the service, and the stopped state starts it again on the new node
    @Test
    public void changeWhileConnectedReconnectsToNewNode() {
        // A null prepare result means VpnService.prepare reports permission as already given, so
        // the click connects without asking.
        ShadowVpnService.setPrepareResult(null);
        HomeActivity home = startHome();
        home.findViewById(R.id.home_toggle).performClick();
        deliverServiceCommands();
        assertEquals(VPNHelper.Status.ON, status());

        NodeBean current = NodeManager.getInstance().getCurrentSelectNode();
        // Picks the last type-2 node whose pk differs from the current one; type-2 items are cast
        // to NodeBean. If no such node exists, other stays null.
        NodeBean other = null;
        for (NodeBaseBean item : NodeManager.getInstance().nodeList) {
            if (item.type == 2 && ((NodeBean) item).pk != current.pk) {
                other = (NodeBean) item;
            }
        }
        assertTrue(VPNHelper.getInstance().change(home, other));
        assertEquals(VPNHelper.Status.CONNECTING, status());
        // Two deliveries are needed: the first carries the stop, whose stopped state queues the
        // start on the new node, and the second carries that start.
        deliverServiceCommands();  // stop; its STOPPED state asks for a new start
        deliverServiceCommands();
        assertEquals(VPNHelper.Status.ON, status());
        assertEquals(other, NodeManager.getInstance().getCurrentSelectNode());
        // Matches the exact key and spacing the config writer uses, so a change in formatting
        // fails this check.
        assertTrue(writtenConfig().contains("\"remote_addr\": \"" + other.host + "\""));

        // Stops the service so the test ends in the OFF state.
        VPNHelper.getInstance().stop();
        deliverServiceCommands();
        assertEquals(VPNHelper.Status.OFF, status());
    }

    @Test
    public void gatesShowTheirPopupsAndStartNothing() throws Exception {
        HomeActivity home = startHome();
        View toggle = home.findViewById(R.id.home_toggle);

        // a basic user on a VIP node
        NodeManager.getInstance().setCurrentSelectNode(NodeManagerTest.node(99, "US", "ip99", "VIP"));
        toggle.performClick();
        assertPopup(home, R.string.dialog_vip_title, VIPActivity.class);

        // no time left
        NodeManager.getInstance().setCurrentSelectNode((NodeBean) NodeManager.getInstance().nodeList.get(1));
        // Zeroing the basic expiry and calling start() before the click leaves the user with no
        // time, so the no-time popup shows.
        UserManager.getInstance().basicExpiredTime = 0;
        UserManager.getInstance().start();
        toggle.performClick();
        assertPopup(home, R.string.dialog_notime_title, FreeTimeViewActivity.class);

        // no node: the refresh button reloads the node list
        Field instance = NodeManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        toggle.performClick();
        assertPopup(home, R.string.dialog_nodata_title, null);
        waitFor(() -> NodeManager.getInstance().getCurrentSelectNode() != null);

        // None of the three gates may leave a task behind or move the status off OFF.
        assertFalse(TaskManager.getInstance().hasTask());
        assertEquals(VPNHelper.Status.OFF, status());
    }

    /**
     * Tasks added here are not removed, so they carry over into later calls in the same test;
     * onStateChanged is called with no second argument value.
     */
    private static VPNHelper.Status statusAt(int proxyState, String... tasks) {
        for (String task : tasks) {
            TaskManager.getInstance().add(task);
        }
        VPNHelper.getInstance().onStateChanged(proxyState, null);
        return status();
    }

    // the toggle's state from the proxy state and the tasks in flight; a task wins over the state
    @Test
    public void statusFollowsProxyStateAndTasks() {
        // Mapping shown here: -1 gives OFF, 0 CONNECTING, 1 ON, 2 DISCONNECTING and 3 OFF. A
        // disconnect task turns ON into DISCONNECTING, and a connect task turns state 2 into
        // CONNECTING.
        assertEquals(VPNHelper.Status.OFF, statusAt(-1));
        assertEquals(VPNHelper.Status.CONNECTING, statusAt(0));
        assertEquals(VPNHelper.Status.ON, statusAt(1));
        assertEquals(VPNHelper.Status.DISCONNECTING, statusAt(1, TaskManager.TASK_DISCONNECT));
        assertEquals(VPNHelper.Status.OFF, statusAt(3));
        assertEquals(VPNHelper.Status.DISCONNECTING, statusAt(2));
        assertEquals(VPNHelper.Status.CONNECTING, statusAt(2, TaskManager.TASK_CONNECT));
        // Clears the tasks added above so the last check sees state 3 alone.
        TaskManager.getInstance().clear();
        assertEquals(VPNHelper.Status.OFF, statusAt(3));
    }

    // click protection holds for 3 s after it is added, then goes by itself
    @Test
    public void clickProtectionLastsThreeSeconds() {
        // Idling the main looper 2.9 s leaves the task in place; 200 ms more, 3.1 s in total,
        // removes it and leaves no task of any kind.
        TaskManager tasks = TaskManager.getInstance();
        tasks.add(TaskManager.TASK_CLICK_PROTECT);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertTrue(tasks.hasTheTask(TaskManager.TASK_CLICK_PROTECT));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(tasks.hasTask());

        // added twice within the window: its end drops both
        tasks.add(TaskManager.TASK_CLICK_PROTECT);
        tasks.add(TaskManager.TASK_CLICK_PROTECT);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertFalse(tasks.hasTask());
    }

    /** The latest popup has the title, and its positive button opens the screen, if any. */
    static void assertPopup(HomeActivity home, int title, Class<?> screen) {
        // Reads the most recent AlertDialog, checks its title, and presses the positive button.
        // Idling lets the posted start run. When screen is null, only the title and the click are
        // checked.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(title), shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        if (screen != null) {
            assertEquals(screen.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
