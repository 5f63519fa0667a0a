/*
 * Stand-in for the Google Mobile Ads SDK, which is not available here. Every load fills, and a
 * shown ad completes at once: on the main thread it reports shown, then dismissal.
 * An ad expires an hour after it loads, and showing it later fails.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAd {

    private static final long EXPIRY_MILLIS = 3600 * 1000L;

    private final long mLoadedAt = SystemClock.elapsedRealtime();
    private FullScreenContentCallback mFullScreenContentCallback;

    private InterstitialAd() {}

    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new InterstitialAd()));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        mFullScreenContentCallback = callback;
    }

    public void show(Activity activity) {
        // Posted, and the callback is read then, so one set right after show still hears it.
        new Handler(Looper.getMainLooper()).post(() -> {
            FullScreenContentCallback callback = mFullScreenContentCallback;
            if (SystemClock.elapsedRealtime() - mLoadedAt > EXPIRY_MILLIS) {
                if (callback != null) {
                    callback.onAdFailedToShowFullScreenContent(new AdError());
                }
                return;
            }
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
                callback.onAdImpression();
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
