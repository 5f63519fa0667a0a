/*
 * Asks Google Play, through the Play Core in-app update library, whether a newer build is
 * available and, when an immediate (blocking) update is both available and allowed, launches that
 * full-screen update flow. The check is asynchronous, so checkUpdate returns before any decision
 * is made.
 */
package com.dalravio.gemvpn.managers;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

public class UpdateManager {
    private static final String TAG = "UpdateManager";


    /**
     * Lazily created single instance; getInstance is synchronized so concurrent first calls cannot
     * create two.
     */
    private static UpdateManager mInstance;

    private UpdateManager() {

    }

    public static synchronized UpdateManager getInstance() {
        if (mInstance == null) {
            mInstance = new UpdateManager();
        }
        return mInstance;
    }

    public void checkUpdate(Context context) {
        // A fresh AppUpdateManager is built on each call; its result arrives later on the success
        // listener.
        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(context);
        // 检查是否可以升级
        //appUpdateInfo封装了版本的一些信息和版本更新状态信息
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            Log.e("---是否可以升级---", ""+appUpdateInfo.updateAvailability());
            //可升级版本编码   是   即刻更新
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)){
                // Exceptions from starting the flow, including a ClassCastException when the
                // context is not an Activity, are logged and swallowed; the outcome reaches that
                // activity's result callback with request code 9527.
                try {
                    Log.e("---升级---", ""+appUpdateInfo.updateAvailability());
                    //开始更新
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, (Activity) context,9527);
                } catch (Exception e) {
                    Log.e("---升级错误---", e.toString());
                    e.printStackTrace();
                }
            }
        });
    }
}
