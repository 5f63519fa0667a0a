/*
 * Checks that the settings screen, opened after the ad helper gets a platform order, ends its root
 * layout with a banner AdView and that its back button finishes the activity.
 */
package com.dalravio.gemvpn;

import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.dalravio.gemvpn.ad.AdHelper;
import com.dalravio.gemvpn.ui.settings.SettingsActivity;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

public class SettingsTest extends AppTestBase {

    @Test
    public void opensWithBannerAndBackCloses() {
        // the platforms Home sets up from the config's adsOrder
        AdHelper.getInstance().setup(app(), null, Arrays.asList("admob", "vungle"));
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        ViewGroup root = settings.findViewById(R.id.activity_settings);
        // The banner must be the root's last child, not merely one of its children.
        assertTrue(root.getChildAt(root.getChildCount() - 1) instanceof AdView);

        settings.findViewById(R.id.nav_btn_back).performClick();
        assertTrue(settings.isFinishing());
    }
}
