/*
 * Tests how the update and review checks behave when started from the settings screen. The first
 * test runs without extra shadows: a silent check shows nothing, an asked check toasts the
 * latest-version text, and a review request toasts the unavailable text. The second test swaps in
 * two Robolectric shadows. AvailableUpdate makes AppUpdateInfo report an update with only the
 * immediate type allowed, and RecordingUpdateManager logs each startUpdateFlowForResult call as
 * "type activity requestCode" instead of starting it.
 */
package com.dalravio.gemvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.dalravio.gemvpn.managers.GooglePlayManager;
import com.dalravio.gemvpn.managers.UpdateManager;
import com.dalravio.gemvpn.ui.settings.SettingsActivity;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StoreTest extends AppTestBase {

    @Test
    public void noUpdateAndNoReviewAreToldToTheUser() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        // asked without toast, nothing shows and no update flow starts
        GooglePlayManager.getInstance().checkUpdate(settings, false);
        UpdateManager.getInstance().checkUpdate(settings);
        idle();
        // Neither manager toasts or starts an activity here, so the silent path leaves no trace at
        // all.
        assertEquals(0, ShadowToast.shownToastCount());
        assertNull(shadowOf(settings).getNextStartedActivity());

        GooglePlayManager.getInstance().checkUpdate(settings, true);
        idle();
        assertEquals(settings.getString(R.string.version_latest), ShadowToast.getTextOfLatestToast());

        GooglePlayManager.getInstance().requestReviewFlow(settings);
        idle();
        assertEquals(settings.getString(R.string.settings_rate_us_unavailable), ShadowToast.getTextOfLatestToast());
    }

    /** The store has an update that may be applied at once. */
    @Implements(value = AppUpdateInfo.class, isInAndroidSdk = false)
    public static class AvailableUpdate {
        @Implementation
        protected int updateAvailability() {
            return UpdateAvailability.UPDATE_AVAILABLE;
        }

        @Implementation
        protected boolean isUpdateTypeAllowed(int appUpdateType) {
            return appUpdateType == AppUpdateType.IMMEDIATE;
        }
    }

    /** Records the update flows the app starts. */
    @Implements(value = AppUpdateManager.class, isInAndroidSdk = false)
    public static class RecordingUpdateManager {
        /**
         * Static so the test can read it after the app used the shadow; since it is shared across
         * tests, each test that reads it clears it first.
         */
        static final List<String> flows = new ArrayList<>();

        @Implementation
        protected boolean startUpdateFlowForResult(AppUpdateInfo info, int type, Activity activity, int requestCode) {
            flows.add(type + " " + activity.getClass().getSimpleName() + " " + requestCode);
            return true;
        }
    }

    /**
     * instrumentedPackages makes Robolectric instrument the Play core update package, so the two
     * shadows take effect on classes outside the Android SDK.
     */
    @Test
    @Config(shadows = {AvailableUpdate.class, RecordingUpdateManager.class},
            instrumentedPackages = "com.google.android.play.core.appupdate")
    public void availableUpdateStartsTheImmediateFlow() {
        RecordingUpdateManager.flows.clear();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        GooglePlayManager.getInstance().checkUpdate(settings, true);
        UpdateManager.getInstance().checkUpdate(settings);
        // a context that is no activity: the flow can't start, and nothing fails
        GooglePlayManager.getInstance().checkUpdate(app(), true);
        UpdateManager.getInstance().checkUpdate(app());
        idle();
        // Two entries come from the two calls made with the activity, while the two calls made
        // with the application context record nothing. The recorded type 1 is
        // AppUpdateType.IMMEDIATE, the only type the shadow allows.
        assertEquals(Arrays.asList("1 SettingsActivity 9527", "1 SettingsActivity 9527"),
                RecordingUpdateManager.flows);
        assertEquals(0, ShadowToast.shownToastCount());
    }
}
