/*
 * Drives the VPN connection lifecycle through one shared instance. UI code calls start, change or
 * stop; these check the chosen node and the user's access, then either ask the system for VPN
 * permission or write a Trojan config and start the proxy service. Progress is kept as named tasks
 * in TaskManager ("task_install_config", "task_connect", "task_disconnect"), and proxy state
 * arrives through the TrojanConnection callback into proxyState. Each task change and state
 * callback recomputes the public Status and posts "NotificationVPNStatusChanged" when it differs.
 * launch must run first, since it stores the activity, registers the permission launcher and binds
 * the connection.
 */
package com.dalravio.gemvpn.managers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.VpnService;
import android.os.Vibrator;
import android.util.Log;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.dalravio.gemvpn.ITrojanService;
import com.dalravio.gemvpn.R;
import com.dalravio.gemvpn.constants.AppDefine;
import com.dalravio.gemvpn.models.NodeBean;
import com.dalravio.gemvpn.ui.feedback.FeedbackActivity;
import com.dalravio.gemvpn.ui.freetime.FreeTimeViewActivity;
import com.dalravio.gemvpn.ui.vip.VIPActivity;
import com.dalravio.gemvpn.utils.AescryptUtils;
import com.dalravio.gemvpn.utils.PopupUtils;
import com.dalravio.gemvpn.vpn.Globals;
import com.dalravio.gemvpn.vpn.ProxyHelper;
import com.dalravio.gemvpn.vpn.ProxyService;
import com.dalravio.gemvpn.vpn.TrojanConfig;
import com.dalravio.gemvpn.vpn.TrojanHelper;
import com.dalravio.gemvpn.vpn.connection.TrojanConnection;

import java.util.Arrays;

public class VPNHelper implements TrojanConnection.Callback {
    private static final String TAG = "VPNHelper";

    /**
     * Created lazily by getInstance, which is synchronized, so concurrent first calls still yield
     * one instance.
     */
    private static VPNHelper mInstance = null;
    /**
     * Set by launch and used for permission prompts, proxy start and stop, and vibration, so every
     * other entry point needs launch to have run.
     */
    private AppCompatActivity mActivity;
    private ActivityResultLauncher<Intent> startProxyActivityResultLauncher;

    public enum Status {
        ON,
        OFF,
        CONNECTING,
        DISCONNECTING,
    }

    /**
     * Last published status; updateType replaces it only when the new value differs, so listeners
     * get one notification per real change.
     */
    private Status type = Status.OFF;
    public Status getType() {
        return type;
    }

    private VPNHelper() {}

    public static synchronized VPNHelper getInstance() {
        if (mInstance == null) {
            mInstance = new VPNHelper();
        }
        return mInstance;
    }

    /**
     * registerForActivityResult belongs in the activity's setup, so this should run early. On
     * RESULT_OK the permission task is dropped and connecting continues; on cancel all tasks are
     * cleared, so the status falls back to whatever proxyState gives.
     */
    public void launch(AppCompatActivity activity) {
        mActivity = activity;
        startProxyActivityResultLauncher = activity.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(), result -> {
                    int resultCode = result.getResultCode();
                    if (resultCode == Activity.RESULT_OK) {
                        TaskManager.getInstance().remove("task_install_config");
                        TrackManager.getInstance().track("install_config_suc", null);
                        startConnectVPN();
                    }
                    else if (resultCode == Activity.RESULT_CANCELED) {
                        TaskManager.getInstance().clear();
                        TrackManager.getInstance().track("install_config_fail", null);
                    }
                });

        // Binds to the proxy service; state changes then arrive through onStateChanged.
        connection.connect(activity, this);

        TaskManager.getInstance().setOnTaskChangedListener(new TaskManager.OnTaskChangedListener() {
            @Override
            public void onTaskChanged() {
                updateTypeStatus();
            }
        });

        // Computes an initial status, since no task or state change may have arrived yet.
        updateTypeStatus();
    }

    /**
     * Works as a toggle: if the proxy is running it disconnects without looking at the node.
     * Otherwise the node must pass verifyEnabled, and a connect begins only from STATE_NONE or
     * STATE_STOPPED; during STARTING or STOPPING the call does nothing.
     */
    public void start(Activity activity, NodeBean node) {
        // Drops pending tasks so each request starts from an empty task set.
        TaskManager.getInstance().clear();

        if (proxyState == ProxyService.STATE_STARTED) {
            stop();
            return;
        }

        if (!verifyEnabled(activity, node)) {
            return;
        }

        if (proxyState == ProxyService.STATE_NONE || proxyState == ProxyService.STATE_STOPPED) {
            NodeManager.getInstance().setCurrentSelectNode(node);
            startVPNService();
        }
    }

    /**
     * Switches to another node. While running, the proxy is stopped even if the node is refused.
     * Returns true only when the node was allowed and a switch or fresh start began; returns false
     * when refused or when the proxy is mid-transition.
     */
    public boolean change(Activity activity, NodeBean node) {
        TaskManager.getInstance().clear();

        boolean enabled = verifyEnabled(activity, node);
        if (proxyState == ProxyService.STATE_STARTED) {
            if (enabled) {
                // Both tasks together mark a reconnect: when STOPPED arrives, onStateChanged finds
                // task_disconnect, then task_connect, and calls startConnectVPN for the newly
                // saved node.
                TaskManager.getInstance().add("task_connect");
                TaskManager.getInstance().add("task_disconnect");
                NodeManager.getInstance().setCurrentSelectNode(node);
            }
            ProxyHelper.stopProxyService(mActivity);
            return enabled;
        }

        if (!enabled) {
            return false;
        }

        if (proxyState == ProxyService.STATE_NONE || proxyState == ProxyService.STATE_STOPPED) {
            NodeManager.getInstance().setCurrentSelectNode(node);
            startVPNService();
            return true;
        }

        return false;
    }

    public void stop() {
        TaskManager.getInstance().clear();

        // Only acts while STATE_STARTED; task_disconnect makes the later STOPPED callback count as
        // a requested stop instead of clearing all tasks.
        if (proxyState == ProxyService.STATE_STARTED) {
            TaskManager.getInstance().add("task_disconnect");
            ProxyHelper.stopProxyService(mActivity);
        }
    }

    private void startVPNService() {
        // prepare returns an intent while VPN permission is not yet granted; connecting then
        // resumes in the launch result callback, otherwise it goes on at once.
        Intent intent = VpnService.prepare(mActivity);
        if (intent != null) {
            TaskManager.getInstance().add("task_install_config");
            TrackManager.getInstance().track("install_config_start", null);
            startProxyActivityResultLauncher.launch(intent);
        }
        else {
            startConnectVPN();
        }
    }

    /**
     * Checks run in order: a node exists, use is allowed when the locale country is "CN", then
     * access to the node. Each failed check shows a popup whose confirm button posts a refresh or
     * opens the feedback, VIP or free-time screen, and returns false. A non-zero user type passes
     * regardless of tags or time; otherwise VIP-tagged nodes are refused, then remaining time of 0
     * or less.
     */
    private Boolean verifyEnabled(Activity activity, NodeBean node) {
        if (node == null) {
            PopupUtils.showPopUp(activity,
                    activity.getString(R.string.dialog_nodata_title),
                    activity.getString(R.string.dialog_nodata_message),
                    activity.getString(R.string.dialog_cancel),
                    activity.getString(R.string.dialog_btn_refresh),
                    (dialog, which) -> {}, (dialog, which) -> {
                        NotificationManager.defaultCenter().postNotification("NotificationRefreshData");
                    },
                    true);
            return false;
        }

        Boolean chinaOrNo = AppDefine.LOCALE_COUNTRY.equals("CN");
        if (chinaOrNo && !UserManager.getInstance().enabledInChina) {
            PopupUtils.showPopUp(activity,
                    activity.getString(R.string.dialog_noauth_title),
                    activity.getString(R.string.dialog_noauth_message),
                    activity.getString(R.string.dialog_cancel),
                    activity.getString(R.string.dialog_noauth_feedback),
                    (dialog, which) -> {}, (dialog, which) -> {
                        Intent intent = new Intent(activity, FeedbackActivity.class);
                        activity.startActivity(intent);
                    },
                    true);
            return false;
        }

        // A null tags array counts as not VIP.
        Boolean isVIPNode = (node.tags != null && Arrays.asList(node.tags).contains("VIP"));
        Boolean isVIPUser = UserManager.getInstance().getUserType() != 0;
        long time = UserManager.getInstance().getUserTime();
        if (isVIPUser) {
            return true;
        }
        else if (isVIPNode) {
            PopupUtils.showPopUp(activity,
                    activity.getString(R.string.dialog_vip_title),
                    activity.getString(R.string.dialog_vip_message),
                    activity.getString(R.string.dialog_cancel),
                    activity.getString(R.string.dialog_vip_subscribe),
                    (dialog, which) -> {}, (dialog, which) -> {
                        Intent intent = new Intent(activity, VIPActivity.class);
                        activity.startActivity(intent);
                    },
                    true);
            return false;
        }
        else if (time <= 0) {
            PopupUtils.showPopUp(activity,
                    activity.getString(R.string.dialog_notime_title),
                    activity.getString(R.string.dialog_notime_message),
                    activity.getString(R.string.dialog_cancel),
                    activity.getString(R.string.dialog_notime_get),
                    (dialog, which) -> {}, (dialog, which) -> {
                        Intent intent = new Intent(activity, FreeTimeViewActivity.class);
                        activity.startActivity(intent);
                    },
                    true);
            return false;
        }

        return true;
    }

    /**
     * Reads the node saved by setCurrentSelectNode rather than taking one, so start and change
     * save it first. The port is always 443 whatever node.port holds. If cpsw is null or empty, or
     * decrypts to null or empty, tasks are cleared and no proxy starts.
     */
    private void startConnectVPN() {
        // Added first so the status shows CONNECTING and the later STARTED callback knows the
        // start was requested.
        TaskManager.getInstance().add("task_connect");

        NodeBean node = NodeManager.getInstance().getCurrentSelectNode();

        TrojanConfig config = Globals.getTrojanConfigInstance();
        config.setRemoteAddr(node.host);
        config.setRemotePort(443);
        String password = node.cpsw;
        if (password != null && !password.isEmpty()) {
            password = AescryptUtils.decryptECB(password, "AES_KEY_PLACEHOLDER");
        }
        if (password != null && !password.isEmpty()) {
            config.setPassword(password);
            // The config must be written to its file before the proxy service starts.
            TrojanHelper.WriteTrojanConfig(Globals.getTrojanConfigInstance(), Globals.getTrojanConfigPath());
            TrojanHelper.ShowConfig(Globals.getTrojanConfigPath());
            ProxyHelper.startProxyService(mActivity);
            silentCheck(node.host, node.ip);
        }
        else {
            doConnectFail();
        }
    }

    private void doConnectFail() {
        TaskManager.getInstance().clear();
    }

    /**
     * Clearing task_connect lets the status become ON; then the device vibrates for 200 ms.
     */
    private void doConnectSuccess() {
        TaskManager.getInstance().clear();

        Vibrator vibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(200);
    }

    /**
     * Runs UIManager.isOnline on a new thread so the caller is not blocked; the result only feeds
     * tracking events tagged with the node ip and never changes the status.
     */
    private void silentCheck(final String domain, String ip) {
        Thread thread = new Thread(() -> {
            TrackManager.getInstance().track("connect_start", ip);
            boolean isOK = UIManager.isOnline(domain);
            if (isOK) {
                TrackManager.getInstance().track("connect_success", ip);
            }
            else {
                TrackManager.getInstance().track("connect_fail", ip);
            }
        });
        thread.start();
    }

    /**
     * Tasks outrank proxyState: task_connect or STARTING gives CONNECTING even while STARTED.
     * During a node switch both tasks are set, so CONNECTING wins over DISCONNECTING.
     */
    private void updateTypeStatus() {
        Status status;

        if (TaskManager.getInstance().hasTheTask("task_connect") || proxyState == ProxyService.STATE_STARTING) {
            status = Status.CONNECTING;
        }
        else if (TaskManager.getInstance().hasTheTask("task_disconnect") || proxyState == ProxyService.STATE_STOPPING) {
            status = Status.DISCONNECTING;
        }
        else if (proxyState == ProxyService.STATE_STARTED) {
            status = Status.ON;
        }
        else {
            status = Status.OFF;
        }

        updateType(status);
    }
    private void updateType(Status status) {
        if (type != status) {
            type = status;
            NotificationManager.defaultCenter().postNotification("NotificationVPNStatusChanged");
        }
    }

    // Trojan Connection.Callback impl
    private final TrojanConnection connection = new TrojanConnection(false);
    private volatile ITrojanService trojanService;
    private final Object lock = new Object();
    /**
     * Holds the latest reported state; starts as STATE_NONE, which start and change treat the same
     * as STOPPED.
     */
    private int proxyState = ProxyService.STATE_NONE;

    @Override
    public void onServiceConnected(ITrojanService service) {
        trojanService = service;
    }

    @Override
    public void onServiceDisconnected() {
        trojanService = null;
    }

    /**
     * STOPPING without a pending disconnect means the service is stopping by itself, so
     * task_disconnect is added to show DISCONNECTING. On STOPPED, a pending disconnect plus
     * connect is a node switch and triggers startConnectVPN; with no pending disconnect, all tasks
     * are cleared. The status is recomputed last.
     */
    @Override
    public void onStateChanged(int state, String msg) {
        Log.i(TAG, "state====>"+state);

        // Stored before the switch so startConnectVPN and updateTypeStatus see the new state.
        proxyState = state;

        switch (state) {
            case ProxyService.STATE_STARTING:
                break;
            case ProxyService.STATE_STARTED:
                if (TaskManager.getInstance().hasTheTask("task_connect")) {
                    doConnectSuccess();
                }
                break;
            case ProxyService.STATE_STOPPING:
                if (!TaskManager.getInstance().hasTheTask("task_disconnect")) {
                    TaskManager.getInstance().add("task_disconnect");
                }
                break;
            case ProxyService.STATE_STOPPED:
                if (TaskManager.getInstance().hasTheTask("task_disconnect")) {
                    TaskManager.getInstance().remove("task_disconnect");
                    if (TaskManager.getInstance().hasTheTask("task_connect")) {
                        TaskManager.getInstance().remove("task_connect");
                        startConnectVPN();
                    }
                }
                else {
                    TaskManager.getInstance().clear();
                }
                break;
            default:
                break;
        }

        updateTypeStatus();
    }

    @Override
    public void onBinderDied() {
        connection.disconnect(mActivity);
        connection.connect(mActivity, this);
    }

    @Override
    public void onTestResult(String tag, boolean success, long rtt, String msg) {}

}
