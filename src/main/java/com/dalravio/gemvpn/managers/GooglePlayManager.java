/*
 * Shared helper for two Play Core features: in-app update checks and the in-app review request.
 * checkUpdate asks Play for update info and starts an immediate update when one is allowed,
 * otherwise optionally shows a message; requestReviewFlow asks for review info and shows a message
 * when that fails.
 */
package com.dalravio.gemvpn.managers;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.dalravio.gemvpn.R;

public class GooglePlayManager {
    private static final String TAG = "GooglePlayManager";
    private static GooglePlayManager mInstance = null;

    private GooglePlayManager(){}

    public static synchronized GooglePlayManager getInstance() {
        if(mInstance == null) {
            mInstance = new GooglePlayManager();
        }
        return mInstance;
    }

    /**
     * toast controls whether the user is told of a failed check or of being up to date; a started
     * update shows no message. context must be an Activity for the update flow to start.
     */
    public void checkUpdate(Context context, boolean toast) {
        // 获取更新管理器
        AppUpdateManager appUpdateManager = AppUpdateManagerFactory.create(context);
        // 拿到更新信息
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        appUpdateInfoTask.addOnCompleteListener(task -> {
        });
        // A failed info request shows the unavailable message only when toast is true.
        appUpdateInfoTask.addOnFailureListener(e -> {
            if (toast) ToastManager.show(context, R.string.settings_upgrade_unavailable);
        });
        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
            Log.e("---是否可以升级---", appUpdateInfo.updateAvailability() + "");
            // 检查是否支持"立即更新"，true 表示支持
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                // Only an available update that allows the IMMEDIATE type starts the flow, passing
                // 9527 as the request code; an update that allows only other types falls to the
                // up-to-date message.
                try {
                    Log.e("---升级---", appUpdateInfo.updateAvailability() + "");
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, (Activity) context, 9527);

                } catch (Exception e) {
                    // A context that is not an Activity fails the cast above and lands here, as
                    // does any error starting the flow; both are only logged, with no message to
                    // the user.
                    Log.e("---升级错误---", e.toString());
                    e.printStackTrace();
                }
            } else {
                if (toast) ToastManager.show(context, R.string.version_latest);
            }
        });
    }

    /**
     * 请求GooglePlay评论信息，失败时提示
     * @param activity activity
     */
    public void requestReviewFlow(Context activity){
        // 1. 创建 ReviewManager 对象
        ReviewManager reviewManager = ReviewManagerFactory.create(activity);

        // 2. 请求 ReviewInfo
        reviewManager.requestReviewFlow().addOnCompleteListener(task -> {
            // On failure the rate-us message is shown with no flag to suppress it, unlike
            // checkUpdate.
            if (task.isSuccessful()) {
                ReviewInfo reviewInfo = task.getResult();
            }else{
                ToastManager.show(activity, R.string.settings_rate_us_unavailable);
            }
        });
    }
}
