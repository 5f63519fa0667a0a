/*
 * Static helpers for screens: showing and hiding ads through AdHelper, playing a rewarded video,
 * checking whether a host answers over HTTPS, and opening a share sheet. Each ad method shows at
 * once when AdHelper reports the unit ready, and otherwise loads it first and shows it only if the
 * load succeeds. A completed video adds 30 minutes of basic time through UserManager and marks the
 * watch-ad activity finished, and TrackManager records its start, success, cancel and load
 * failure.
 */
package com.dalravio.gemvpn.managers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dalravio.gemvpn.R;
import com.dalravio.gemvpn.ad.AdConstant.AdUnitType;
import com.dalravio.gemvpn.ad.AdConstant.ICompletedListener;
import com.dalravio.gemvpn.ad.AdHelper;
import com.dalravio.gemvpn.ui.freetime.ActivityHelper;
import com.dalravio.gemvpn.utils.DisplayUtils;
import com.dalravio.gemvpn.utils.StringUtils;
import com.dalravio.vpnbase.svprogresshud.SVProgressHUD;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class UIManager {

    public static void hideAdWithType(AdUnitType adUnitType) {
        AdHelper.getInstance().hideAdWithType(adUnitType);
    }

    public static void showAdWithType(AdUnitType adUnitType, ViewGroup vg, ICompletedListener listener) {
        // The view group goes in under the "template" key only when given; a null vg sends an
        // empty map.
        Map<String, Object> extra = new HashMap<>();
        if (vg != null) {
            extra.put("template", vg);
        }

        if (AdHelper.getInstance().isReadyWithType(adUnitType)) {
            AdHelper.getInstance().showAdWithType(adUnitType, extra, listener);
        } else {
            AdHelper.getInstance().loadAdWithType(adUnitType, extra, isReady -> {
                // A failed load reports false to the listener and shows nothing; a null listener
                // gets no report.
                if (!isReady) {
                    if (listener != null) {
                        listener.complete(false);
                    }
                    return;
                }
                AdHelper.getInstance().showAdWithType(adUnitType, extra, listener);
            });
        }
    }


    public static void showBanner(ViewGroup vg) {
        Map<String, Object> extra = new HashMap<>();
        // The banner gets its container and a bottom margin equal to the navigation bar height; vg
        // must not be null since its context is read.
        extra.put("vg", vg);
        int height = DisplayUtils.getNavigationBarHeight(vg.getContext());
        extra.put("bottomMargin", height);

        if (AdHelper.getInstance().isReadyWithType(AdUnitType.Banner)) {
            // Banner completion is ignored, and a failed load simply shows nothing.
            AdHelper.getInstance().showAdWithType(AdUnitType.Banner, extra, isCompleted -> {
            });
        } else {
            AdHelper.getInstance().loadAdWithType(AdUnitType.Banner, extra, isReady -> {
                if (!isReady) {
                    return;
                }
                AdHelper.getInstance().showAdWithType(AdUnitType.Banner, extra, isCompleted -> {
                });
            });
        }
    }

    public static void showVideo(Context context) {
        // One HUD serves the whole flow: a spinner while loading, then the success or error
        // status.
        SVProgressHUD hud = new SVProgressHUD(context);

        // The success string is used as a format with one argument, the reward time text.
        String success = context.getString(R.string.ad_play_suc);
        String fail = context.getString(R.string.ad_play_fail);
        String unavailable = context.getString(R.string.ad_unavailable);

        TrackManager.getInstance().track(TrackManager.EVENT_PLAY_VIDEO_START, null);
        if (AdHelper.getInstance().isReadyWithType(AdUnitType.Video)) {
            AdHelper.getInstance().showAdWithType(AdUnitType.Video, null, new ICompletedListener() {
                @Override
                public void complete(boolean isCompleted) {
                    if (isCompleted) {
                        ActivityHelper.getInstance().finishedType(ActivityHelper.ActivityType.WatchAd.value);
                        TrackManager.getInstance().track(TrackManager.EVENT_PLAY_VIDEO_SUCC, null);
                        // 60 * 30 seconds is 1800 seconds, the 30-minute reward; the same amount
                        // is both added and displayed.
                        long timeSecond = 60 * 30L;
                        String time = StringUtils.format_for_reward_display(context, timeSecond);
                        UserManager.getInstance().addBasicTime(timeSecond);
                        hud.showSuccessWithStatus(String.format(success, time));
                    } else {
                        TrackManager.getInstance().track(TrackManager.EVENT_PLAY_VIDEO_CANCEL, null);
                        hud.showErrorWithStatus(fail);
                    }
                }
            });
        } else {
            // The spinner appears only on the load path and is dismissed as soon as loading
            // reports back, before any ad is shown.
            hud.show();
            AdHelper.getInstance().loadAdWithType(AdUnitType.Video, null, new ICompletedListener() {
                @Override
                public void complete(boolean isCompleted) {
                    hud.dismiss();
                    if (!isCompleted) {
                        TrackManager.getInstance().track(TrackManager.EVENT_PLAY_VIDEO_FAIL, null);
                        // Load failure uses a plain toast, since the HUD has just been dismissed.
                        Toast.makeText(context, unavailable, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    AdHelper.getInstance().showAdWithType(AdUnitType.Video, null, new ICompletedListener() {
                        @Override
                        public void complete(boolean isCompleted) {
                            if (isCompleted) {
                                ActivityHelper.getInstance().finishedType(ActivityHelper.ActivityType.WatchAd.value);
                                TrackManager.getInstance().track(TrackManager.EVENT_PLAY_VIDEO_SUCC, null);
                                // 给用户加30分钟
                                UserManager.getInstance().addBasicTime(60 * 30L);
                                hud.showSuccessWithStatus(String.format(success,
                                        StringUtils.format_for_reward_display(context, 60 * 30L)));
                            } else {
                                TrackManager.getInstance().track(TrackManager.EVENT_PLAY_VIDEO_CANCEL, null);
                                hud.showErrorWithStatus(fail);
                            }
                        }
                    });
                }
            });
        }
    }

    public static boolean isOnline(String host) {
        try {
            new URL(StringUtils.join(new String[]{"https://", host})).openStream().close();
            return true;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }


    public static void share(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, "https://www.share-app.example/");
        // The new-task flag is set on the send intent, and the chooser is started with an empty
        // title.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(Intent.createChooser(intent, ""));
    }
}
