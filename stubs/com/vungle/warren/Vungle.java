/*
 * Stand-in for the Vungle SDK, which is not available here. Initialization succeeds, every load
 * fills, and a played ad completes at once. Every placement counts as rewarded. Callbacks arrive
 * on the main thread.
 */
package com.vungle.warren;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public final class Vungle {

    private static boolean sInitialized = false;
    // Placements loaded and not yet played.
    private static final Set<String> sLoadedPlacements = new HashSet<>();

    private Vungle() {}

    public static void init(String appId, Context context, InitCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // Set before the callback runs, so loads started from it already pass isInitialized.
            sInitialized = true;
            if (callback != null) {
                callback.onSuccess();
            }
        });
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static boolean canPlayAd(String placementId) {
        return sLoadedPlacements.contains(placementId);
    }

    public static void loadAd(String placementId, LoadAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            sLoadedPlacements.add(placementId);
            if (callback != null) {
                callback.onAdLoad(placementId);
            }
        });
    }

    public static void playAd(String placementId, AdConfig adConfig, PlayAdCallback callback) {
        sLoadedPlacements.remove(placementId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) {
                callback.onAdStart(placementId);
                callback.onAdViewed(placementId);
                callback.onAdRewarded(placementId);
                callback.onAdEnd(placementId, true, false);
                callback.onAdEnd(placementId);
            }
        });
    }
}
