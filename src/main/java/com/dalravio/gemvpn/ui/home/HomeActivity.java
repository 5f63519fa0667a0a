/*
 * Runs the app's home screen: it builds the time, toggle, node and menu panels, loads the node
 * list and device info from the server, and keeps the panels in step with the user, VPN and node
 * managers. onCreate sets up the screen, then setupUI wires the panels and registers a countdown
 * callback and four named notification observers, which onDestroy removes using the same stored
 * instances. updateUserData issues two requests and, when its DispatchHelper finishes, ends any
 * pull-to-refresh and calls an optional callback; the first load and the refresh-data observer use
 * that callback to dismiss a progress HUD. setupData separately requests remote free and VIP data,
 * then sets up ads with the signing-certificate hash and shows the banner.
 */
package com.dalravio.gemvpn.ui.home;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.crashlytics.buildtools.reloc.com.google.common.reflect.TypeToken;
import com.hjq.gson.factory.GsonFactory;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.tencent.mmkv.MMKV;
import com.dalravio.gemvpn.R;
import com.dalravio.gemvpn.ad.AdHelper;
import com.dalravio.gemvpn.managers.DispatchHelper;
import com.dalravio.gemvpn.managers.HttpHelper;
import com.dalravio.gemvpn.managers.ModelManager;
import com.dalravio.gemvpn.managers.NodeManager;
import com.dalravio.gemvpn.managers.NotificationManager;
import com.dalravio.gemvpn.managers.TrackManager;
import com.dalravio.gemvpn.managers.UIManager;
import com.dalravio.gemvpn.managers.UserManager;
import com.dalravio.gemvpn.managers.VPNHelper;
import com.dalravio.gemvpn.models.DataResultBean;
import com.dalravio.gemvpn.models.NodeBean;
import com.dalravio.gemvpn.ui.freetime.ActivityHelper;
import com.dalravio.gemvpn.ui.listener.OnCallbackListener;
import com.dalravio.gemvpn.ui.node.NodeActivity;
import com.dalravio.gemvpn.ui.team.TeamActivity;
import com.dalravio.gemvpn.ui.vip.VIPActivity;
import com.dalravio.gemvpn.utils.FileUtils;
import com.dalravio.gemvpn.vpn.Globals;
import com.dalravio.vpnbase.svprogresshud.SVProgressHUD;

import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.util.List;

public class HomeActivity extends AppCompatActivity {

    private static final String TAG = "HomeActivity";

    private HomeVIPUpgrade mHomeVIPUpgrade;
    private HomeTime mHomeTime;
    private HomeToggle mToggle;
    private HomeNode mHomeNode;
    private RefreshLayout mRefreshLayout;
    // Registered while the screen is set up and removed at destroy, so a recreated screen leaves
    // none behind.
    private UserManager.UserCountDownTimerCallback mUserTimeCallback;
    /**
     * Each observer is kept in a field so onDestroy can pass the same Runnable instance to
     * removeFunctionForNotification that was added.
     */
    private Runnable mRefreshDataObserver;
    private Runnable mVPNStatusObserver;
    private Runnable mSyncUserObserver;
    private Runnable mNodeChangedObserver;

    /**
     * Zero means no refresh time has been recorded yet; updateWithInterval sets it on its first
     * call.
     */
    private long last_update_time = 0;
    /**
     * Ten minutes in milliseconds: 1000 * 60 * 10 = 600,000, with the cast to long applied before
     * the multiplication.
     */
    private static final long UPDATE_MIN_INTERVAL_TIME = (long) 1000 * 60 * 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /// load GUI from xml
        setContentView(R.layout.activity_home);

        // register activity with user manager
        UserManager.getInstance().setContext(this);

        ActivityHelper.getInstance().setup(this);

        // update the first launch state
        MMKV mmkv = MMKV.defaultMMKV();
        // The flag defaults to true when absent, so the first launch reads true and writes false,
        // and every later launch reads false and writes nothing.
        if (mmkv.getBoolean("key_new_user", true)){
            mmkv.putBoolean("key_new_user", false);
        }

        // copy ca certificate and other raw resources to their target paths
        FileUtils.copyRawResourceToDir(this, R.raw.cacert, Globals.getCaCertPath(), true);
        FileUtils.copyRawResourceToDir(this, R.raw.country, Globals.getCountryMmdbPath(), true);
        FileUtils.copyRawResourceToDir(this, R.raw.clash_config, Globals.getClashConfigPath(), false);
        // init gui and online check
        setupUI();
        setupData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to this screen, including after an activity started from the side
        // menu, whose item taps close the popup without showing the banner again.
        ActivityHelper.getInstance().checkZeroTime();
        UIManager.showBanner(findViewById(R.id.activity_home));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the callback and Runnables registered in setupHomeTime, setupUI, setupVPNService
        // and setupHomeNode, so the shared managers stop calling into this destroyed screen.
        UserManager.getInstance().removeUserCountDownTimerCallback(mUserTimeCallback);
        NotificationManager.defaultCenter().removeFunctionForNotification("NotificationRefreshData", mRefreshDataObserver);
        NotificationManager.defaultCenter().removeFunctionForNotification("NotificationVPNStatusChanged", mVPNStatusObserver);
        NotificationManager.defaultCenter().removeFunctionForNotification("NotificationSyncServerUser", mSyncUserObserver);
        NotificationManager.defaultCenter().removeFunctionForNotification("NotificationNodeChanged", mNodeChangedObserver);
    }

    /**
     * Refreshes user data at most once per UPDATE_MIN_INTERVAL_TIME. The first call only records
     * the time, and a later call refreshes when 600,000 ms or more have passed. Example: a first
     * call at 1,000 sets the mark, a call at 400,000 does nothing, and a call at 601,000 refreshes
     * and moves the mark to 601,000.
     */
    private void updateWithInterval(){
        long current_update_time = System.currentTimeMillis();
        if (last_update_time == 0){
            last_update_time = current_update_time;
        }

        if (current_update_time - last_update_time >= UPDATE_MIN_INTERVAL_TIME){
            last_update_time = current_update_time;
            updateUserData(null);
        }
    }

    /**
     * Each request's callback calls leave once, pairing it with an enter made right after that
     * request is issued. The finish listener, set last, ends the pull-to-refresh animation and
     * then calls callback when it is not null.
     */
    private void updateUserData(OnCallbackListener callback){
        final DispatchHelper dispatchHelper = new DispatchHelper();

        UserManager.getInstance().getNodeList(new HttpHelper.OnHttpCallback() {
            @Override
            public void callback(boolean success, Object netResult) {
                String jsonString = (String)netResult;
                // A TypeToken carries the generic List<NodeBean> type into Gson, which plain
                // List.class cannot do because of erasure.
                Type type = new TypeToken<List<NodeBean>>(){}.getType();
                List<NodeBean> nodeBeanList = GsonFactory.getSingletonGson().fromJson(jsonString, type);
                DataResultBean dataResultBean = new DataResultBean();
                dataResultBean.nodes = nodeBeanList;

                // The first argument is true for every user type except 0.
                NodeManager.getInstance().processData(UserManager.getInstance().getUserType()!=0, dataResultBean);
                dispatchHelper.leave();
            }
        });
        dispatchHelper.enter();


        UserManager.getInstance().getDeviceInfo(new HttpHelper.OnHttpCallback() {
            @Override
            public void callback(boolean success, Object netResult) {
                dispatchHelper.leave();
            }
        });
        dispatchHelper.enter();

        dispatchHelper.setFinishListener(() -> {
            // finishRefresh is called only while a pull-to-refresh is running, so loads started by
            // the HUD paths leave the layout alone.
            if (mRefreshLayout.isRefreshing()){
                mRefreshLayout.finishRefresh();
            }
            if (callback!=null){
                callback.callback();
            }
        });
    }

    private void setupData(){
        // AdHelper is set up only after both the free and the VIP data have been processed. It
        // receives the certificate hash, which may be null, and NodeManager's ad order.
        ModelManager.requestRemoteData(this, this, (free, vip) -> {
            NodeManager.getInstance().processFreeData((DataResultBean) free);
            NodeManager.getInstance().processVIPData((DataResultBean) vip);
            AdHelper.getInstance().setup(this, getSigningSha1(), NodeManager.getInstance().getAdsOrder());
            UIManager.showBanner(findViewById(R.id.activity_home));
            TrackManager.getInstance().track("app_inited", null);
        });
    }

    /**
     * The upper-case hex SHA-1 of the signing certificate, the form of AdHelper's list; null when
     * it can't be read.
     */
    private String getSigningSha1() {
        try {
            Signature[] signatures = getPackageManager().getPackageInfo(getPackageName(),
                    PackageManager.GET_SIGNATURES).signatures;
            // Only the first signature is hashed. An empty array throws here, and the exception is
            // caught below, which returns null.
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02X writes each byte as two upper-case hex digits and treats it as unsigned:
                // 0x0A gives "0A" and -1 gives "FF", so the 20-byte digest yields 40 characters.
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }

    private void setupUI() {
        // Panels are built before any status update reads them: setupVPNService calls
        // updateConnectInfo, which needs mToggle from setupToggle.
        setupRefresh();
        setupMenu();
        setupShop();
        setupHomeTime();
        setupToggle();
        setupHomeNode();
        setupHomeVIPUpgrade();
        setupVPNService();

        // The HUD covers the first load and is dismissed from updateUserData's finish callback.
        SVProgressHUD progressHUD = new SVProgressHUD(this);
        progressHUD.show();
        updateUserData(() -> {
            progressHUD.dismiss();
        });
        // Each NotificationRefreshData post repeats that load with its own HUD.
        NotificationManager.defaultCenter().addFunctionForNotification("NotificationRefreshData"
                , mRefreshDataObserver = new Runnable() {
                    @Override
                    public void run() {
                        SVProgressHUD progressHUD = new SVProgressHUD(HomeActivity.this);
                        progressHUD.show();
                        updateUserData(() -> {
                            progressHUD.dismiss();
                        });
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // the back button is disabled on the home screen
    }

    private void setupRefresh(){
        mRefreshLayout = findViewById(R.id.home_content);
        // A pull-down refresh passes no callback; the finish listener ends the refresh animation
        // itself.
        mRefreshLayout.setOnRefreshListener(refreshLayout -> updateUserData(null));
    }

    private void setupVPNService() {
        VPNHelper.getInstance().launch(this);
        // The toggle is drawn once now and again on each NotificationVPNStatusChanged post.
        updateConnectInfo();
        NotificationManager.defaultCenter().addFunctionForNotification("NotificationVPNStatusChanged",
                mVPNStatusObserver = new Runnable() {
                    @Override
                    public void run() {
                        updateConnectInfo();
                    }
                });
    }

    private void setupMenu() {
        // The slide view is a shared instance, so setup rebinds it to this activity and rebuilds
        // its popup each time the screen is created.
        HomeSlideView.getInstance().setup(this);
        findViewById(R.id.home_btn_menu).setOnClickListener(v -> {
            HomeSlideView.getInstance().show();
        });
    }

    private void setupShop(){
        findViewById(R.id.nav_btn_right).setOnClickListener(v -> {
            Intent intent = new Intent(HomeActivity.this, TeamActivity.class);
            startActivity(intent);
        });
    }

    private void setupHomeTime() {
        mHomeTime = new HomeTime(findViewById(R.id.home_time), v -> {
            Intent intent = new Intent(HomeActivity.this, VIPActivity.class);
            startActivity(intent);
        });

        // refresh the time display on each countdown tick
        mUserTimeCallback = (long remainSeconds) -> {
            updateUserInfo();
            // A remaining time of zero or less stops the VPN, and this happens again on every such
            // tick, not only the first.
            if (remainSeconds <= 0){
                // close the connection
                VPNHelper.getInstance().stop();
            }
        };
        UserManager.getInstance().addUserCountDownTimerCallback(mUserTimeCallback);

        // init the values
        updateUserInfo();

        NotificationManager.defaultCenter().addFunctionForNotification(
                "NotificationSyncServerUser", mSyncUserObserver = new Runnable() {
                    @Override
                    public void run() {
                        updateUserInfo();
                    }
                });
    }

    private void updateUserInfo() {
        long seconds = UserManager.getInstance().getUserTime();
        // HomeTime uses the user type to decide whether the countdown is shown; type 20 hides it.
        mHomeTime.updateWithSeconds(seconds, UserManager.getInstance().getUserType());
    }

    private void setupHomeVIPUpgrade() {
    }

    private void setupToggle() {
        mToggle = new HomeToggle(findViewById(R.id.home_toggle), (v) -> {
            // Every tap calls start with the current node, whatever the present VPN status is.
            VPNHelper.getInstance().start(this, NodeManager.getInstance().getCurrentSelectNode());
        });
    }

    private void updateConnectInfo(){
        mToggle.updateStatus(VPNHelper.getInstance().getType());
    }


    private void setupHomeNode() {
        mHomeNode = new HomeNode(findViewById(R.id.home_node), v -> {
            Intent intent = new Intent(HomeActivity.this, NodeActivity.class);
            startActivity(intent);
        });
        updateNode();
        NotificationManager.defaultCenter().addFunctionForNotification(
                "NotificationNodeChanged", mNodeChangedObserver = new Runnable() {
                    @Override
                    public void run() {
                        updateNode();
                    }
                });
    }

    private void updateNode() {
        // A null current node makes HomeNode hide the panel.
        mHomeNode.updateWithNode(NodeManager.getInstance().getCurrentSelectNode());
    }

}
