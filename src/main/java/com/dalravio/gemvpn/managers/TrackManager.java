/*
 * Sends named analytics events to Firebase, adding an optional suffix and a new-user marker to the
 * event name. setup must run before track, since track logs through the instance that setup
 * obtains, and setup also fixes whether every later event is marked as a new user's.
 */
package com.dalravio.gemvpn.managers;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalravio.gemvpn.utils.StringUtils;

public class TrackManager {
    private static final String TAG = "TrackManager";

    public static final String EVENT_APP_START = "app_start";
    public static final String EVENT_APP_INIT = "app_inited";
    public static final String EVENT_CONNECT_START = "connect_start";
    public static final String EVENT_CONNECT_SUCCESS = "connect_success";
    public static final String EVENT_CONNECT_FAIL = "connect_fail";
    public static final String EVENT_INSTALL_CONFIG_START = "install_config_start";
    public static final String EVENT_INSTALL_CONFIG_SUC = "install_config_suc";
    public static final String EVENT_INSTALL_CONFIG_FAIL = "install_config_fail";

    public static final String EVENT_PLAY_VIDEO_START = "play_video_start";
    public static final String EVENT_PLAY_VIDEO_SUCC = "play_video_succ";
    public static final String EVENT_PLAY_VIDEO_CANCEL = "play_video_cancel";
    public static final String EVENT_PLAY_VIDEO_FAIL = "play_video_fail";

    private FirebaseAnalytics mFirebaseAnalytics;
    private static TrackManager mInstance;
    private boolean mIsNewUser;

    private TrackManager() {
    }

    public static synchronized TrackManager getInstance() {
        if (mInstance == null) {
            mInstance = new TrackManager();
        }
        return mInstance;
    }

    public void setup(Context context, boolean isNewUser) {
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mIsNewUser = isNewUser;
    }

    /**
     * With a suffix the name becomes name_suffix with all dots turned into underscores, then
     * "_New" is appended for new users; for example track("connect_start", "us.2") by a new user
     * logs "connect_start_us_2_New". Events carry no parameters.
     */
    public void track(String eventName, String profix) {
        if (profix != null && !profix.isEmpty()) {
            eventName = StringUtils.join(new String[]{eventName, "_", profix});
            eventName = eventName.replace(".", "_");
        }
        if (mIsNewUser) {
            eventName = StringUtils.join(new String[]{eventName, "_New"});
        }

        mFirebaseAnalytics.logEvent(eventName, null);

    }

}
