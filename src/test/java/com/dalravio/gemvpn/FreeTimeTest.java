/*
 * Checks the free-time tasks screen, reached from the home menu, under Robolectric. Row 0 holds
 * the native ad, followed by the sign, watch-ad and share tasks, each of which adds seconds to the
 * user's basic expiry. A second test seeds yesterday's stored progress in MMKV to check the
 * finished and unlimited rules, and shows that checkZeroTime resets the counters only when the
 * stored day start is not today's. The helpers idle before reading a row, because a view holder
 * exists only after layout.
 */
package com.dalravio.gemvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalravio.gemvpn.ad.AdConstant;
import com.dalravio.gemvpn.ad.AdHelper;
import com.dalravio.gemvpn.managers.UserManager;
import com.dalravio.gemvpn.ui.freetime.ActivityHelper;
import com.dalravio.gemvpn.ui.freetime.FreeTimeViewActivity;
import com.dalravio.gemvpn.ui.home.HomeActivity;
import com.dalravio.gemvpn.utils.DateUtils;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.robolectric.Robolectric;

public class FreeTimeTest extends AppTestBase {

    /**
     * Idles first so the list has been laid out; before that, findViewHolderForAdapterPosition
     * returns null and the call fails.
     */
    private static View row(RecyclerView list, int position) {
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String progress(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_activity_description)).getText().toString();
    }

    /**
     * A row counts as done when its rewarded icon shows and its reward label is gone.
     */
    private static boolean done(RecyclerView list, int position) {
        View row = row(list, position);
        return row.findViewById(R.id.iv_rewarded).getVisibility() == View.VISIBLE
                && row.findViewById(R.id.tv_reward).getVisibility() == View.GONE;
    }

    @Test
    public void dailyTasksFromHomeMenu() {
        bindProxyService();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // setupData sets AdHelper up once the node data is loaded; Admob then preloads a video
        waitFor(() -> AdHelper.getInstance().isReadyWithType(AdConstant.AdUnitType.Video)
                && UserManager.getInstance().getUserTime() > 0);

        home.findViewById(R.id.home_btn_menu).performClick();
        PopupWindow menu = shadowOf(app()).getLatestPopupWindow();
        // The third row of the slide menu opens the free-time screen; the screen is then built
        // from that very intent, so any extras it carries reach it.
        row(menu.getContentView().findViewById(R.id.slide_list), 2).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(FreeTimeViewActivity.class.getName(), next.getComponent().getClassName());
        FreeTimeViewActivity screen = Robolectric.buildActivity(FreeTimeViewActivity.class, next).setup().get();
        RecyclerView list = screen.findViewById(R.id.freetime_list);
        idle();

        // row 0 is the native ad, then sign, watch ad and share from activity.json
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.ad_template).getVisibility());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.ad_placeholder).getVisibility());
        assertEquals("(0/1)", progress(list, 1));
        assertEquals("(0/5)", progress(list, 2));

        UserManager user = UserManager.getInstance();
        // Rewards are checked as offsets from this starting expiry.
        long basic = user.basicExpiredTime;
        View sign = row(list, 1);
        sign.performClick();
        // a second tap before the list redraws finds no row and does nothing
        sign.performClick();
        assertEquals(basic + 3600, user.basicExpiredTime);
        assertTrue(done(list, 1));
        // Tapping a finished row adds nothing more.
        row(list, 1).performClick();
        assertEquals(basic + 3600, user.basicExpiredTime);

        // watch ad: the preloaded rewarded video plays, then 30 minutes are added
        row(list, 2).performClick();
        // The rewarded video plays and adds 1800 s, giving basic + 5400, and the counter moves to
        // 1 of 5.
        waitFor(() -> user.basicExpiredTime == basic + 3600 + 1800);
        assertEquals("(1/5)", progress(list, 2));

        // share: the chooser's answer comes back through the result launcher, whatever its code
        row(list, 3).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // A cancelled result still rewards: 3600 + 1800 + 3600 puts the expiry at basic + 9000,
        // and the share row is done.
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(basic + 3600 + 1800 + 3600, user.basicExpiredTime);
        assertTrue(done(list, 3));
    }

    @Test
    public void dailyResetAndFinishedRule() {
        // Today's day start minus 86400 s, so the stored record is seen as yesterday's.
        long yesterday = DateUtils.getZeroTimeStamp() - 24 * 3600;
        // pk 1 has reached its total of 1, so it is done. pk 2 has total 0, which means no limit,
        // and its current of 7 never marks it done. pk 3 has nothing yet.
        MMKV.defaultMMKV().putString("KEY_ACTIVITY", "{\"timestamp\":" + yesterday + ",\"activitys\":["
                + "{\"pk\":1,\"total\":1,\"reward\":3600,\"current\":1},"
                + "{\"pk\":2,\"total\":0,\"reward\":1800,\"current\":7},"
                + "{\"pk\":3,\"total\":1,\"reward\":3600,\"current\":0}]}");
        ActivityHelper helper = ActivityHelper.getInstance();
        helper.setup(app());
        FreeTimeViewActivity screen = Robolectric.buildActivity(FreeTimeViewActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.freetime_list);

        // total reached: done, and a tap rewards nothing; total 0: no limit, never done
        assertTrue(done(list, 1));
        row(list, 1).performClick();
        // Tapping the finished row leaves the expiry at its starting 0.
        assertEquals(0, UserManager.getInstance().basicExpiredTime);
        assertEquals(screen.getString(R.string.activity_reward_unlimited), progress(list, 2));
        assertFalse(done(list, 2));

        // a stored day start other than today's resets every counter, saves and refreshes the list
        helper.checkZeroTime();
        assertEquals("(0/1)", progress(list, 1));
        assertFalse(done(list, 1));
        assertEquals(0, helper.getBeanByPK(2).current);
        assertTrue(MMKV.defaultMMKV().getString("KEY_ACTIVITY", "")
                .contains("\"timestamp\":" + DateUtils.getZeroTimeStamp()));

        // the same day keeps them
        helper.finishedType(1);
        helper.checkZeroTime();
        assertEquals(1, helper.getBeanByPK(1).current);
    }
}
