/*
 * Drives the team screen's list of typed cells through the test server, as a team manager and as a
 * member. Rows are found by cell type: types reads each cell's type from the TeamAdapter, row
 * scrolls to the first cell of a type and returns its bound view, and text reads one TextView in
 * that view. asDevice switches the stored device id so that server calls run as another device,
 * which lets a test create a member or a foreign team. Each test waits for a CellTypeSignIn cell,
 * its sign that the list has loaded, before acting.
 */
package com.dalravio.gemvpn;

import static com.dalravio.gemvpn.ScreenHelper.call;
import static com.dalravio.gemvpn.ScreenHelper.hudText;
import static com.dalravio.gemvpn.ScreenHelper.viewWithText;
import static com.dalravio.gemvpn.ui.team.TeamAdapter.CellType.CellTypeCapacity;
import static com.dalravio.gemvpn.ui.team.TeamAdapter.CellType.CellTypeDevice;
import static com.dalravio.gemvpn.ui.team.TeamAdapter.CellType.CellTypeInvite;
import static com.dalravio.gemvpn.ui.team.TeamAdapter.CellType.CellTypeName;
import static com.dalravio.gemvpn.ui.team.TeamAdapter.CellType.CellTypeSection;
import static com.dalravio.gemvpn.ui.team.TeamAdapter.CellType.CellTypeSignIn;
import static com.dalravio.gemvpn.ui.team.TeamAdapter.CellType.CellTypeSignOut;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalravio.gemvpn.managers.UserManager;
import com.dalravio.gemvpn.models.CodeBean;
import com.dalravio.gemvpn.ui.home.HomeActivity;
import com.dalravio.gemvpn.ui.team.TeamActivity;
import com.dalravio.gemvpn.ui.team.TeamAdapter;
import com.dalravio.gemvpn.ui.team.TeamSharingActivity;
import com.dalravio.gemvpn.ui.vip.VIPActivity;
import com.dalravio.gemvpn.utils.DeviceUtils;
import com.dalravio.gemvpn.utils.StringUtils;
import com.king.zxing.CameraScan;
import com.king.zxing.CaptureActivity;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class TeamTest extends AppTestBase {

    @Test
    public void managerOpensTeamFromHomeRenamesItAndOpensCapacityAndInvite() {
        bindProxyService();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.nav_btn_right).performClick();
        // The right nav button on home starts the team screen, and the recorded intent is reused
        // to build it, so any extras it carries reach TeamActivity.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(TeamActivity.class.getName(), intent.getComponent().getClassName());
        TeamActivity team = Robolectric.buildActivity(TeamActivity.class, intent).setup().get();
        RecyclerView list = team.findViewById(R.id.team_list);
        waitFor(() -> types(list).contains(CellTypeSignIn));
        // A freshly loaded manager's team has ten cells.
        assertEquals(10, types(list).size());
        assertTrue(text(list, CellTypeName, R.id.item_team_name).matches("Team \\d+\\(manager\\)"));
        // The server's capacity of 4 members is shown with the manager counted.
        assertEquals("Team size: 5 devices", text(list, CellTypeCapacity, R.id.item_capactity_name));
        // The section header counts member devices against the capacity of 4; the manager is not
        // among them, hence 0/4.
        assertEquals("Devices (0/4)", text(list, CellTypeSection, R.id.item_section_name));

        row(list, CellTypeName).performClick();
        AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(input).getView()).setText("Road crew");
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The name cell shows the new name with the role suffix, and waiting covers the server
        // round trip.
        waitFor(() -> "Road crew(manager)".equals(text(list, CellTypeName, R.id.item_team_name)));
        assertEquals(team.getString(R.string.toast_modify_success), hudText());
        // Reading the team back from the server proves the rename was stored and not only shown.
        assertTrue(call(cb -> UserManager.getInstance().getTeam(cb)).contains("\"team_name\":\"Road crew\""));

        row(list, CellTypeCapacity).performClick();
        assertEquals(VIPActivity.class.getName(),
                shadowOf(team).getNextStartedActivity().getComponent().getClassName());
        row(list, CellTypeInvite).performClick();
        assertEquals(TeamSharingActivity.class.getName(),
                shadowOf(team).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void managerRenamesAndDeletesAMemberDevice() {
        TeamActivity team = Robolectric.buildActivity(TeamActivity.class).setup().get();
        RecyclerView list = team.findViewById(R.id.team_list);
        waitFor(() -> types(list).contains(CellTypeSignIn));
        // The join code is fetched as the manager device, before the id is switched.
        String code = joinCode();
        // Each run gets a fresh device id, so the member is a new device; it calls getDeviceInfo
        // before joinTeam.
        asDevice("member-" + System.nanoTime(), () -> {
            call(cb -> UserManager.getInstance().getDeviceInfo(cb));
            return call(cb -> UserManager.getInstance().joinTeam(code, cb));
        });

        // The refresh button reloads the team from the server.
        team.findViewById(R.id.nav_btn_right).performClick();
        waitFor(() -> types(list).contains(CellTypeDevice));
        assertEquals("Devices (1/4)", text(list, CellTypeSection, R.id.item_section_name));
        // A member's device row is named brand(model), built from the same Build values the
        // member's calls ran with.
        assertEquals(Build.BRAND + "(" + Build.MODEL + ")", text(list, CellTypeDevice, R.id.device_name));

        row(list, CellTypeDevice).performClick();
        AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(input).getView()).setText("Kid's tablet");
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Kid's tablet".equals(text(list, CellTypeDevice, R.id.device_name)));

        // Delete asks first; cancel keeps the device.
        row(list, CellTypeDevice).findViewById(R.id.device_btn_delete).performClick();
        // Cancel is the negative button, and the idle lets any dismissal work finish before the
        // row is checked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(types(list).contains(CellTypeDevice));
        row(list, CellTypeDevice).findViewById(R.id.device_btn_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirm is the positive button, and the test waits for the device cell to go.
        waitFor(() -> !types(list).contains(CellTypeDevice));
        assertEquals(team.getString(R.string.toast_deletedevice_success), hudText());
        assertEquals("Devices (0/4)", text(list, CellTypeSection, R.id.item_section_name));
    }

    @Test
    public void deviceJoinsByScannedCodeQuitsAndIsRefusedAnUnknownCode() {
        // The foreign team is created under a separate device id, so the code belongs to a team
        // this device does not manage.
        String code = asDevice("boss-" + System.nanoTime(),
                TeamTest::joinCode);
        TeamActivity team = Robolectric.buildActivity(TeamActivity.class).setup().get();
        RecyclerView list = team.findViewById(R.id.team_list);
        waitFor(() -> types(list).contains(CellTypeSignIn));

        chooseJoin(team, list, R.string.import_by_qrcode);
        // Scanning goes through startActivityForResult to the zxing CaptureActivity. The test then
        // feeds the code back as CameraScan.SCAN_RESULT with RESULT_OK, as the scanner would.
        Intent scan = shadowOf(team).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(team).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra(CameraScan.SCAN_RESULT, code));
        waitFor(() -> types(list).contains(CellTypeSignOut));
        assertEquals(team.getString(R.string.toast_jointeam_success), hudText());
        assertTrue(text(list, CellTypeName, R.id.item_team_name).matches("Team \\d+\\(member\\)"));
        // As a member, the device loses the invite cell.
        assertFalse(types(list).contains(CellTypeInvite));

        // A member leaves after confirming and manages a team of its own again.
        row(list, CellTypeSignOut).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The invite cell coming back shows that this device manages a team again after leaving.
        waitFor(() -> types(list).contains(CellTypeInvite));
        assertEquals(team.getString(R.string.toast_quitteam_success), hudText());

        chooseJoin(team, list, R.string.import_by_mannual);
        AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(input).getView()).setText("NOSUCHCODE");
        // An unknown code must fail with the join-fail message and leave the device's own team in
        // place, invite cell included.
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> team.getString(R.string.toast_jointeam_fail).equals(hudText()));
        assertTrue(types(list).contains(CellTypeInvite));
    }

    @Test
    public void failedLoadOffersRefresh() throws Exception {
        // The activity leaves the lambda through this array, so it can be checked after the API
        // host is restored.
        TeamActivity[] team = new TeamActivity[1];
        ScreenHelper.withServerDown(() -> {
            team[0] = Robolectric.buildActivity(TeamActivity.class).setup().get();
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        });
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(team[0].getString(R.string.dialog_nodata_message), shadowOf(popup).getMessage());
        RecyclerView list = team[0].findViewById(R.id.team_list);
        assertEquals(0, list.getAdapter().getItemCount());
        // The popup's positive button reloads the team. It runs after withServerDown has pointed
        // the host back, so this retry succeeds.
        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> types(list).contains(CellTypeSignIn));
    }

    private static String joinCode() {
        String json = call(cb -> UserManager.getInstance().getTeamJoincode(cb));
        return StringUtils.jsonToModel(json, CodeBean.class).code;
    }

    /** Runs the calls as another device, by switching the id the app sends, then switches back. */
    private static <T> T asDevice(String id, Supplier<T> calls) {
        String own = DeviceUtils.getDeviceId();
        MMKV.defaultMMKV().putString("key_device_id", id);
        try {
            return calls.get();
        } finally {
            MMKV.defaultMMKV().putString("key_device_id", own);
        }
    }

    /**
     * Opens the join sheet from the sign-in cell and taps the option whose text is the given
     * string resource. The sheet is taken as the latest dialog, so it must be the one just shown.
     */
    private static void chooseJoin(Activity team, RecyclerView list, int choice) {
        row(list, CellTypeSignIn).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        viewWithText(sheet.getWindow().getDecorView(), team.getString(choice)).performClick();
        idle();
    }

    /**
     * Reads the types from the adapter's data rather than from the views, so it sees every cell,
     * including ones scrolled off screen.
     */
    private static List<TeamAdapter.CellType> types(RecyclerView list) {
        TeamAdapter adapter = (TeamAdapter) list.getAdapter();
        List<TeamAdapter.CellType> types = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            types.add(adapter.getItemData(i).type);
        }
        return types;
    }

    /** The shown row of the first cell of this type. */
    private static View row(RecyclerView list, TeamAdapter.CellType type) {
        // The scroll and idle make sure the row is bound, since findViewHolderForAdapterPosition
        // only finds rows that are currently laid out.
        int position = types(list).indexOf(type);
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(RecyclerView list, TeamAdapter.CellType type, int id) {
        return ((TextView) row(list, type).findViewById(id)).getText().toString();
    }
}
