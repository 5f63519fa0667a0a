/*
 * Tests the team-sharing screen against the test server. The join code it shows must equal a fresh
 * server fetch, come with a QR image 200 pixels wide, copy to the clipboard, and change on
 * refresh. With the API host pointed at a closed port, the screen must instead show the no-data
 * popup, leave the QR empty and copy nothing, and a refresh must report failure.
 */
package com.dalravio.gemvpn;

import static com.dalravio.gemvpn.ScreenHelper.call;
import static com.dalravio.gemvpn.ScreenHelper.hudText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalravio.gemvpn.managers.UserManager;
import com.dalravio.gemvpn.models.CodeBean;
import com.dalravio.gemvpn.ui.team.TeamSharingActivity;
import com.dalravio.gemvpn.utils.StringUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class TeamSharingTest extends AppTestBase {

    @Test
    public void showsCopiesAndRefreshesTheJoinCode() {
        TeamSharingActivity sharing = Robolectric.buildActivity(TeamSharingActivity.class).setup().get();
        TextView codeView = sharing.findViewById(R.id.tv_teamsharing_code);
        waitFor(() -> codeView.getText().length() > 0);
        String code = codeView.getText().toString();
        // Asking the server again returns the same code, so a fetch alone does not issue a new
        // one.
        assertEquals(serverCode(), code);
        Bitmap qr = ((BitmapDrawable) ((ImageView) sharing.findViewById(R.id.iv_teamsharing_qrcode))
                .getDrawable()).getBitmap();
        assertEquals(200, qr.getWidth());

        sharing.findViewById(R.id.teamsharing_btn_copy).performClick();
        assertEquals(code, clipboard().getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(sharing.getString(R.string.toast_copy_success), hudText());

        sharing.findViewById(R.id.nav_btn_right).performClick();
        // The refresh is awaited through the code text changing, so it must hand out a code
        // different from the one shown.
        waitFor(() -> !code.equals(codeView.getText().toString()));
        String fresh = codeView.getText().toString();
        assertEquals(sharing.getString(R.string.toast_refresh_success), hudText());
        // After the refresh a plain fetch returns the new code, so the refresh replaced it on the
        // server.
        assertEquals(serverCode(), fresh);
        sharing.findViewById(R.id.teamsharing_btn_copy).performClick();
        assertEquals(fresh, clipboard().getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void withoutACodeItOffersRefreshAndCopiesNothing() throws Exception {
        ScreenHelper.withServerDown(() -> {
            TeamSharingActivity sharing = Robolectric.buildActivity(TeamSharingActivity.class).setup().get();
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(sharing.getString(R.string.dialog_nodata_message), shadowOf(popup).getMessage());
            sharing.findViewById(R.id.teamsharing_btn_copy).performClick();
            // Without a code, the copy button must not even set an empty clip.
            assertFalse(clipboard().hasPrimaryClip());
            assertNull(((ImageView) sharing.findViewById(R.id.iv_teamsharing_qrcode)).getDrawable());

            sharing.findViewById(R.id.nav_btn_right).performClick();
            waitFor(() -> sharing.getString(R.string.toast_refresh_fail).equals(hudText()));
            // A failed refresh leaves the code view empty rather than showing any text.
            assertEquals(0, ((TextView) sharing.findViewById(R.id.tv_teamsharing_code)).getText().length());
        });
    }

    /**
     * Fails the test through ScreenHelper.call when the server call does not succeed.
     */
    private static String serverCode() {
        String json = call(cb -> UserManager.getInstance().getTeamJoincode(cb));
        return StringUtils.jsonToModel(json, CodeBean.class).code;
    }

    private ClipboardManager clipboard() {
        return (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
    }
}
