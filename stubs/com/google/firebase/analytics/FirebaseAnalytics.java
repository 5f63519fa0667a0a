/*
 * Stand-in for Firebase Analytics (com.google.firebase.analytics), which is not available here:
 * writes each event to the log instead of sending it.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";

    private static FirebaseAnalytics sInstance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    /** Logs "event <name>", followed by the params when there are any. */
    public void logEvent(String name, Bundle params) {
        if (params == null) {
            Log.i(TAG, "event " + name);
        } else {
            Log.i(TAG, "event " + name + " " + params);
        }
    }
}
