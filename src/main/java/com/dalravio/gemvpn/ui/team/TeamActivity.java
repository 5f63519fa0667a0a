/*
 * Drives the team screen: it loads the current team, builds a list of cell models for the adapter,
 * and turns taps on those cells into team actions. Data flows from the UserManager singleton's
 * teamBean and its network calls into reloadListViewData, which is the one place the adapter's
 * rows are rebuilt. Each action (rename team or device, delete a device, join, quit) calls
 * UserManager, then rebuilds the list through reloadListViewData, either directly or via
 * reloadUserData, while an SVProgressHUD shows progress and the final success or error status.
 * Joining can start from a typed invite code or from a QR scan whose result comes back through
 * scanLauncher. Callbacks are nested, so each step starts only after the previous network call
 * reports success.
 */
package com.dalravio.gemvpn.ui.team;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.buildtools.reloc.com.google.common.reflect.TypeToken;
import com.hjq.gson.factory.GsonFactory;
import com.king.zxing.CameraScan;
import com.king.zxing.CaptureActivity;
import com.dalravio.gemvpn.R;
import com.dalravio.gemvpn.managers.HttpHelper;
import com.dalravio.gemvpn.managers.UIManager;
import com.dalravio.gemvpn.managers.UserManager;
import com.dalravio.gemvpn.models.UserBean;
import com.dalravio.gemvpn.models.team.TeamDeviceBean;
import com.dalravio.gemvpn.ui.listener.OnRecyclerViewItemClickListener;
import com.dalravio.gemvpn.ui.vip.VIPActivity;
import com.dalravio.gemvpn.utils.PopupUtils;
import com.dalravio.gemvpn.utils.StringUtils;
import com.dalravio.vpnbase.svprogresshud.SVProgressHUD;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeamActivity extends AppCompatActivity {
    private static final String TAG = "TeamActivity";
    /**
     * Set once in setupList; reloadListViewData and the click listeners reach the rows through
     * mTeamAdapter, so setupList must run before any reload.
     */
    private RecyclerView mRecyclerView;
    /**
     * Starts with an empty list; its rows are replaced wholesale by reloadData(list) each time
     * reloadListViewData finishes building a new list.
     */
    private TeamAdapter mTeamAdapter;
    //receives the result of the QR code scanner.
    ActivityResultLauncher<Intent> scanLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            // A cancelled or failed scan returns another result code and is ignored, so nothing is
            // sent and no progress HUD appears.
            if (result.getResultCode() == Activity.RESULT_OK) {
                // There are no request codes
                Intent data = result.getData();
                // The decoded QR text is used as the invite code unchanged, so a scanned code and
                // a typed one go through the same joinTeam path.
                String scanResult = data.getStringExtra(CameraScan.SCAN_RESULT);
                joinTeam(scanResult);
            }
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_team);
        // Nav buttons and the list are wired before the first load, because the load ends by
        // pushing rows into mTeamAdapter, which setupList creates.
        setupUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume rather than once in onCreate, so the banner is shown again after
        // returning from VIPActivity, TeamSharingActivity or the scanner.
        UIManager.showBanner(findViewById(R.id.activity_team));
    }

    private void setupUI() {
        setupNavButton();
        setupList();
        reloadData();
    }

    /**
     * Shows a blocking HUD, then fills the list; the HUD is dismissed on every path, and any
     * failure opens the retry popup.
     */
    private void reloadData() {
        SVProgressHUD hud = new SVProgressHUD(TeamActivity.this);
        hud.show();
        // A team already cached on UserManager is used directly; only a null cache triggers a
        // fetch of device info first.
        UserBean.Team team = UserManager.getInstance().teamBean;
        if (team == null) {
            //reload device info.
            UserManager.getInstance().getDeviceInfo(new HttpHelper.OnHttpCallback() {
                @Override
                public void callback(boolean success, Object param) {
                    if (success) {
                        // Read again after the fetch, rather than reusing the outer null value, so
                        // the rebuild uses whatever team the manager holds once getDeviceInfo
                        // reports success.
                        UserBean.Team team = UserManager.getInstance().teamBean;
                        reloadListViewData(team, new UserManager.UserCallback() {
                            @Override
                            public void callback(boolean success) {
                                hud.dismiss();
                                if (!success) {
                                    // Also reached when the fetch succeeds but no team is present,
                                    // because reloadListViewData reports false for a null team.
                                    reloadDataFail();
                                }
                            }
                        });
                    } else {
                        hud.dismiss();
                        reloadDataFail();
                    }
                }
            });
        } else {
            reloadListViewData(team, new UserManager.UserCallback() {
                @Override
                public void callback(boolean success) {
                    hud.dismiss();
                    if (!success) {
                        reloadDataFail();
                    }
                }
            });
        }
    }

    /**
     * The cancel handler is empty; only the refresh button acts, and it reruns the whole
     * reloadData flow with a fresh HUD, so retries happen only when the user asks.
     */
    private void reloadDataFail() {
        PopupUtils.showPopUp(
                TeamActivity.this,
                getResources().getString(R.string.dialog_nodata_title),
                getResources().getString(R.string.dialog_nodata_message),
                getResources().getString(R.string.dialog_cancel),
                getResources().getString(R.string.dialog_btn_refresh),
                (dialog, which) -> {

                },
                (dialog, which) -> {
                    reloadData();
                },
                true);
    }

    private void setupNavButton() {
        findViewById(R.id.nav_btn_back).setOnClickListener(view -> {
            finish();
        });

        // Unlike reloadData, the right nav button always refetches device info, even when a team
        // is cached, and shows no popup on failure; it only dismisses the HUD.
        findViewById(R.id.nav_btn_right).setOnClickListener(v -> {
            //refresh data.
            SVProgressHUD hud = new SVProgressHUD(TeamActivity.this);
            hud.show();
            reloadUserData(new UserManager.UserCallback() {
                @Override
                public void callback(boolean success) {
                    hud.dismiss();
                }
            });
        });
    }

    private void setupList() {
        mRecyclerView = findViewById(R.id.team_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(TeamActivity.this));
        // Each tap is dispatched on the type of the cell model at that position, so the order
        // reloadListViewData builds decides which action a row triggers.
        mTeamAdapter = new TeamAdapter(TeamActivity.this, new ArrayList<>(), new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                TeamAdapter.TeamCellModel model = mTeamAdapter.getItemData(position);
                switch (model.type) {
                    case CellTypeName: {
                        changeTeamName();
                        break;
                    }
                    case CellTypeCapacity: {
                        // The capacity cell opens VIPActivity and starts nothing else here; the
                        // list is refreshed only if the user later triggers a reload or a change.
                        Intent intent = new Intent(TeamActivity.this, VIPActivity.class);
                        startActivity(intent);
                        break;
                    }
                    case CellTypeDevice: {
                        // Device cells carry their TeamDeviceBean under the "device" key; it is
                        // run through objectToModel, and a null result means the tap is ignored.
                        TeamDeviceBean deviceBean = StringUtils.objectToModel(model.params.get("device"), TeamDeviceBean.class);
                        if (deviceBean != null) {
                            changeDeviceName(deviceBean);
                        }
                        break;
                    }
                    case CellTypeInvite: {
                        Intent intent = new Intent(TeamActivity.this, TeamSharingActivity.class);
                        startActivity(intent);
                        break;
                    }
                    case CellTypeSignIn: {
                        //join to team.
                        String byManual = getResources().getString(R.string.import_by_mannual);
                        String byQrcode = getResources().getString(R.string.import_by_qrcode);
                        // The QR option is added first and the manual option second, which sets
                        // the order the sheet receives its entries.
                        ArrayList<String> list = new ArrayList<String>() {{
                            add(byQrcode);
                            add(byManual);
                        }};
                        PopupUtils.showSheetDialog(TeamActivity.this, list, new PopupUtils.OnDialogClickListener() {
                            @Override
                            public void onResult(Object param) {
                                String name = (String) param;
                                // Only the manual label is matched; any other selection, including
                                // the QR label, starts the scanner.
                                if (byManual.equalsIgnoreCase(name)) {
                                    joinTeamByManual();
                                } else {
                                    joinTeamByQrcode();
                                }
                            }
                        });
                        break;
                    }
                    case CellTypeSignOut: {
                        quitTeam();
                        break;
                    }
                    default: {
                        //nothing to do.
                        break;
                    }
                }
            }
        });
        // Swipe or delete actions are honoured only for device cells; every other cell type falls
        // to the empty default and is ignored.
        mTeamAdapter.setDeleteListener((view, position) -> {
            TeamAdapter.TeamCellModel model = mTeamAdapter.getItemData(position);
            switch (model.type) {
                case CellTypeDevice: {
                    TeamDeviceBean deviceBean = StringUtils.objectToModel(model.params.get("device"), TeamDeviceBean.class);
                    if (deviceBean != null) {
                        // Only the device's pk is passed on; deleteDevice asks for confirmation
                        // before anything is sent.
                        deleteDevice(deviceBean.pk);
                    }
                    break;
                }
                default: {

                    break;
                }
            }
        });
        mRecyclerView.setAdapter(mTeamAdapter);
    }

    /**
     * Opens an input dialog prefilled with the device's current device_info text, then sends the
     * new name with the device's pk.
     */
    private void changeDeviceName(TeamDeviceBean deviceBean) {
        //modify device name.
        String message = getResources().getString(R.string.dialog_message_modify_devicename);
        String originName = deviceBean.device_info;
        String okString = getResources().getString(R.string.dialog_btn_ok);
        String cancelString = getResources().getString(R.string.dialog_btn_cancel);
        String okToast = getResources().getString(R.string.toast_modify_success);
        String failToast = getResources().getString(R.string.toast_modify_fail);
        String processToast = getResources().getString(R.string.toast_process);
        PopupUtils.showInputDialog(TeamActivity.this, message, originName, okString, cancelString, new PopupUtils.OnDialogClickListener() {
            @Override
            public void onResult(Object param) {
                String newName = (String) param;
                SVProgressHUD hud = new SVProgressHUD(TeamActivity.this);
                hud.showInfoWithStatus(processToast);
                // The HUD switches from the in-progress status to an error or success status;
                // dismissImmediately clears the previous status first so the new one replaces it.
                UserManager.getInstance().putTeamMember(deviceBean.pk, newName, (success, param1) -> {
                    if (!success) {
                        hud.dismissImmediately();
                        hud.showErrorWithStatus(failToast);
                    } else {
                        // The cached team is reused here rather than refetched; for a manager the
                        // rebuild still requests the member list again, which is where the renamed
                        // device shows up.
                        UserBean.Team team = UserManager.getInstance().teamBean;
                        reloadListViewData(team, new UserManager.UserCallback() {
                            @Override
                            public void callback(boolean success) {
                                hud.dismissImmediately();
                                // The success status is shown whatever the rebuild reports,
                                // because the rename call itself already succeeded.
                                hud.showSuccessWithStatus(okToast);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Reads team_name from the cached teamBean to prefill the dialog, so this is reachable only
     * from a name cell, which exists only after a non-null team was rendered.
     */
    private void changeTeamName() {
        String message = getResources().getString(R.string.dialog_message_modify_teamname);
        UserBean.Team team = UserManager.getInstance().teamBean;
        String originTeamName = team.team_name;
        String okString = getResources().getString(R.string.dialog_btn_ok);
        String cancelString = getResources().getString(R.string.dialog_btn_cancel);
        String okToast = getResources().getString(R.string.toast_modify_success);
        String failToast = getResources().getString(R.string.toast_modify_fail);
        String processToast = getResources().getString(R.string.toast_process);
        PopupUtils.showInputDialog(TeamActivity.this, message, originTeamName, okString, cancelString, new PopupUtils.OnDialogClickListener() {
            @Override
            public void onResult(Object param) {
                String newTeamName = (String) param;
                SVProgressHUD hud = new SVProgressHUD(TeamActivity.this);
                hud.showInfoWithStatus(processToast);
                UserManager.getInstance().putTeam(newTeamName, (success, param1) -> {
                    if (!success) {
                        hud.dismissImmediately();
                        hud.showErrorWithStatus(failToast);
                    } else {
                        // The reply of putTeam is treated as the team's JSON and replaces the
                        // cached teamBean before the rebuild, so the name cell shows the server's
                        // version of the new name.
                        UserManager.getInstance().teamBean = StringUtils.jsonToModel((String) param1, UserBean.Team.class);
                        reloadListViewData(UserManager.getInstance().teamBean, new UserManager.UserCallback() {
                            @Override
                            public void callback(boolean success) {
                                hud.dismissImmediately();
                                hud.showSuccessWithStatus(okToast);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * The pk is captured by the confirm handler; cancelling the dialog sends nothing.
     */
    private void deleteDevice(long pk) {
        String message = getResources().getString(R.string.dialog_delete_device_message);
        String okString = getResources().getString(R.string.dialog_btn_ok);
        PopupUtils.showPopUp(
                TeamActivity.this,
                "",
                message,
                getResources().getString(R.string.dialog_btn_cancel),
                okString,
                (dialog, which) -> {

                },
                (dialog, which) -> {
                    String okToast = getResources().getString(R.string.toast_deletedevice_success);
                    String failToast = getResources().getString(R.string.toast_deletedevice_fail);
                    String processToast = getResources().getString(R.string.toast_process);
                    SVProgressHUD hud = new SVProgressHUD(TeamActivity.this);
                    hud.showInfoWithStatus(processToast);
                    UserManager.getInstance().deleteTeamMember(pk, (success, param) -> {
                        if (!success) {
                            hud.dismissImmediately();
                            hud.showErrorWithStatus(failToast);
                        } else {
                            // After deletion, reloadUserData refetches device info and rebuilds
                            // the list, so success is reported only when both the delete and the
                            // refresh succeed.
                            reloadUserData(new UserManager.UserCallback() {
                                @Override
                                public void callback(boolean success) {
                                    hud.dismissImmediately();
                                    if (!success) {
                                        hud.showErrorWithStatus(failToast);
                                    } else {
                                        hud.showSuccessWithStatus(okToast);
                                    }
                                }
                            });
                        }
                    });
                },
                true);
    }

    /**
     * The input dialog starts empty; whatever text is confirmed is passed to joinTeam unchanged,
     * with no local check.
     */
    private void joinTeamByManual() {
        String message = getResources().getString(R.string.dialog_message_joincode);
        String okString = getResources().getString(R.string.dialog_btn_ok);
        String cancelString = getResources().getString(R.string.dialog_btn_cancel);
        PopupUtils.showInputDialog(TeamActivity.this, message, "", okString, cancelString, new PopupUtils.OnDialogClickListener() {
            @Override
            public void onResult(Object param) {
                String joinInviteCode = (String) param;
                joinTeam(joinInviteCode);
            }
        });
    }

    private void joinTeamByQrcode() {
        Intent intent = new Intent(TeamActivity.this, CaptureActivity.class);
        // The capture screen's result returns through scanLauncher, which calls joinTeam when the
        // result code is RESULT_OK.
        scanLauncher.launch(intent);
    }

    /**
     * Shared by the manual and QR paths: join, then refetch device info, then refetch again and
     * rebuild the list through reloadUserData.
     */
    private void joinTeam(String joinInviteCode) {
        String okToast = getResources().getString(R.string.toast_jointeam_success);
        String failToast = getResources().getString(R.string.toast_jointeam_fail);
        String processToast = getResources().getString(R.string.toast_process);
        SVProgressHUD hud = new SVProgressHUD(TeamActivity.this);
        hud.showInfoWithStatus(processToast);
        UserManager.getInstance().joinTeam(joinInviteCode, (success, param) -> {
            if (!success) {
                hud.dismissImmediately();
                hud.showErrorWithStatus(failToast);
            } else {
                //join successed. now reload device info.
                UserManager.getInstance().getDeviceInfo(new HttpHelper.OnHttpCallback() {
                    @Override
                    public void callback(boolean success, Object param) {
                        // The in-progress HUD is cleared as soon as the device info reply arrives;
                        // reloadUserData clears it again before showing the final status.
                        hud.dismissImmediately();
                        if (!success) {
                            hud.showErrorWithStatus(failToast);
                        } else {
                            // reloadUserData makes a further device-info request before
                            // rebuilding, so a successful join takes three requests in a row.
                            reloadUserData(new UserManager.UserCallback() {
                                @Override
                                public void callback(boolean success) {
                                    hud.dismissImmediately();
                                    if (!success) {
                                        hud.showErrorWithStatus(failToast);
                                    } else {
                                        hud.showSuccessWithStatus(okToast);
                                    }
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * Confirm-then-act, like deleteDevice; on success the data is refetched so the screen reflects
     * the team the server reports after quitting.
     */
    private void quitTeam() {
        String message = getResources().getString(R.string.dialog_team_quit_message);
        String okString = getResources().getString(R.string.dialog_btn_ok);
        PopupUtils.showPopUp(
                TeamActivity.this,
                null,
                message,
                getResources().getString(R.string.dialog_btn_cancel),
                okString,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //cancel button. do nothing.
                    }
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String okToast = getResources().getString(R.string.toast_quitteam_success);
                        String failToast = getResources().getString(R.string.toast_quitteam_fail);
                        String processToast = getResources().getString(R.string.toast_process);
                        SVProgressHUD hud = new SVProgressHUD(TeamActivity.this);
                        // A plain progress HUD is used here instead of the in-progress status text
                        // the other actions show.
                        hud.show();
                        UserManager.getInstance().quitTeam(new HttpHelper.OnHttpCallback() {
                            @Override
                            public void callback(boolean success, Object param) {
                                if (!success) {
                                    hud.dismissImmediately();
                                    hud.showErrorWithStatus(failToast);
                                } else {
                                    reloadUserData(new UserManager.UserCallback() {
                                        @Override
                                        public void callback(boolean success) {
                                            hud.dismissImmediately();
                                            if (!success) {
                                                hud.showErrorWithStatus(failToast);
                                            } else {
                                                hud.showSuccessWithStatus(okToast);
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    }
                },
                true);
    }

    /**
     * Always fetches device info, then rebuilds from the manager's teamBean; a failed fetch
     * reports false at once without touching the list, and a null callback is allowed.
     */
    private void reloadUserData(UserManager.UserCallback callback) {
        UserManager.getInstance().getDeviceInfo(new HttpHelper.OnHttpCallback() {
            @Override
            public void callback(boolean success, Object param) {
                if (success) {
                    UserBean.Team team = UserManager.getInstance().teamBean;
                    reloadListViewData(team, callback);
                } else {
                    if (callback != null) {
                        callback.callback(false);
                    }
                }
            }
        });
    }

    /**
     * Builds the complete row list and hands it to the adapter in one reloadData call; callback
     * gets true only after the adapter is updated, and false for a null team or a failed member
     * fetch, leaving the old rows shown.
     */
    private void reloadListViewData(UserBean.Team team, UserManager.UserCallback callback) {
        if (team == null) {
            if (callback != null) {
                callback.callback(false);
            }
            return;
        }
        List<TeamAdapter.TeamCellModel> list = new ArrayList<>();
        //name cell info.
        Map<String, Object> params = new HashMap<>();
        params.put("isManager", team.is_manager);
        // The name cell reads "name(role)"; for example a team named Home whose is_manager is true
        // shows Home followed by the manager label in brackets.
        String role = team.is_manager ? getResources().getString(R.string.team_manager) : getResources().getString(R.string.team_member);
        String content = String.format("%s(%s)", team.team_name, role);
        params.put("name", content);
        TeamAdapter.TeamCellModel model = new TeamAdapter.TeamCellModel(TeamAdapter.CellType.CellTypeName, params);
        list.add(model);
        //info cell info. (vip status)
        params = new HashMap<>();
        params.put("icon", R.drawable.img_icon_vip_status);
        params.put("name", getResources().getString(R.string.vip_status));
        int type = UserManager.getInstance().getUserType();
        // A user type of 0 shows the trial label; every other value shows the premium label.
        content = type == 0 ? getResources().getString(R.string.vip_status_trail) : getResources().getString(R.string.vip_status_premium);
        params.put("content", content);
        model = new TeamAdapter.TeamCellModel(TeamAdapter.CellType.CellTypeInfo, params);
        list.add(model);

        //info cell info. (expire time)
        params = new HashMap<>();
        params.put("icon", R.drawable.img_icon_time);
        params.put("name", getResources().getString(R.string.vip_expire_time));
        String time = UserManager.getInstance().getExpireTime();
        long userTime = UserManager.getInstance().getUserTime();
        // A userTime of zero or less shows the expired label instead of the formatted expire time,
        // so a stale time string is never shown for a user with no remaining time.
        content = userTime <= 0 ? getResources().getString(R.string.time_expired) : time;
        params.put("content", content);
        model = new TeamAdapter.TeamCellModel(TeamAdapter.CellType.CellTypeInfo, params);
        list.add(model);

        //capacity setting.(only manager can see the capacity setting.)
        if (!team.is_manager) {
            //blank cell info.
            params = new HashMap<>();
            model = new TeamAdapter.TeamCellModel(TeamAdapter.CellType.CellTypeBlank, params);
            list.add(model);
            //signout cell info.
            params = new HashMap<>();
            params.put("name", getResources().getString(R.string.team_signout));
            params.put("slog", getResources().getString(R.string.team_signout_slog));
            model = new TeamAdapter.TeamCellModel(TeamAdapter.CellType.CellTypeSignOut, params);
            list.add(model);
            //tail blank cell info.
            params = new HashMap<>();
            model = new TeamAdapter.TeamCellModel(TeamAdapter.CellType.CellTypeTailBlank, params);
            list.add(model);

            // The member list is complete here, so it is pushed straight to the adapter and the
            // callback succeeds synchronously.
            mTeamAdapter.reloadData(list);
            if (callback != null) {
                callback.callback(true);
            }
            return;
        }
        params = new HashMap<>();
        // The capacity cell formats team_capacity plus one, while the devices section below
        // formats team_capacity itself; with team_capacity 3 this cell shows 4 and the section
        // shows its device count against 3.
        content = String.format(getResources().getString(R.string.team_capacity), team.team_capacity + 1L);
        params.put("name", content);
        model = new TeamAdapter.TeamCellModel(TeamAdapter.CellType.CellTypeCapacity, params);
        list.add(model);
        //blank cell info.
        params = new HashMap<>();
        model = new TeamAdapter.TeamCellModel(TeamAdapter.CellType.CellTypeBlank, params);
        list.add(model);
        //device cell info.
        UserManager.getInstance().getTeamMember(new HttpHelper.OnHttpCallback() {
            @Override
            public void callback(boolean success, Object param) {
                if (!success) {
                    if (callback != null) {
                        callback.callback(false);
                    }
                    return;
                }
                String json = (String) param;
                // An anonymous TypeToken subclass keeps the generic List<TeamDeviceBean> type at
                // runtime so Gson can build typed beans from the JSON array.
                Type targetType = new TypeToken<List<TeamDeviceBean>>() {
                }.getType();
                List<TeamDeviceBean> devices = GsonFactory.getSingletonGson().fromJson(json, targetType);
                Log.i(TAG, "count " + devices.size());
                //section cell info
                Map<String, Object> params = new HashMap<>();
                // The section heading formats the device count first and the capacity second; 2
                // devices in a team of capacity 3 passes 2 and 3.
                String content = String.format(getResources().getString(R.string.team_devices), devices.size(), team.team_capacity);
                params.put("name", content);
                TeamAdapter.TeamCellModel model = new TeamAdapter.TeamCellModel(TeamAdapter.CellType.CellTypeSection, params);
                list.add(model);
                // One device row per returned bean, each carrying the bean under "device", which
                // the click and delete listeners read back by that key.
                for (TeamDeviceBean bean : devices) {
                    params = new HashMap<>();
                    params.put("device", bean);
                    model = new TeamAdapter.TeamCellModel(TeamAdapter.CellType.CellTypeDevice, params);
                    list.add(model);
                }
                //blank cell info.
                params = new HashMap<>();
                model = new TeamAdapter.TeamCellModel(TeamAdapter.CellType.CellTypeBlank, params);
                list.add(model);
                //invite cell info.
                params = new HashMap<>();
                // A manager with two devices ends up with twelve rows: name, two info rows,
                // capacity, blank, section, two devices, blank, invite, sign-in and tail blank.
                model = new TeamAdapter.TeamCellModel(TeamAdapter.CellType.CellTypeInvite, params);
                list.add(model);
                //signin cell info.
                params = new HashMap<>();
                params.put("name", getResources().getString(R.string.team_signin));
                params.put("slog", getResources().getString(R.string.team_signin_slog));
                model = new TeamAdapter.TeamCellModel(TeamAdapter.CellType.CellTypeSignIn, params);
                list.add(model);
                //tail blank cell info.
                params = new HashMap<>();
                model = new TeamAdapter.TeamCellModel(TeamAdapter.CellType.CellTypeTailBlank, params);
                list.add(model);
                // Adds to the same list built before the request, so the header rows and the
                // device rows reach the adapter together in a single reload.
                mTeamAdapter.reloadData(list);
                if (callback != null) {
                    callback.callback(true);
                }
            }
        });
    }

}
