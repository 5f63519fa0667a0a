/*
 * Stand-in for the Play Core library, which is not available here. Update state of the app as
 * the store reports it.
 */
package com.google.android.play.core.appupdate;

public class AppUpdateInfo {

    private final int mUpdateAvailability;

    AppUpdateInfo(int updateAvailability) {
        mUpdateAvailability = updateAvailability;
    }

    public int updateAvailability() {
        return mUpdateAvailability;
    }

    /**
     * No update type is allowed, since there is never an update to apply.
     */
    public boolean isUpdateTypeAllowed(int appUpdateType) {
        return false;
    }
}
