/*
 * Robolectric tests of the VIP screen that drive VIPActivity through its team list, its product
 * carousel and its buy and restore buttons. The first test runs as a basic user: it reads the
 * status rows, checks that only the centred product card is fully opaque, taps the next card to
 * move the selection, and then sees both buy and restore end in failure toasts. The second test
 * verifies a fresh receipt through UserManager and waits for its callback. It then opens the
 * screen and expects premium status and a HUD message instead of any toast.
 */
package com.dalravio.gemvpn;

import static com.dalravio.gemvpn.ScreenHelper.hudText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalravio.gemvpn.managers.UserManager;
import com.dalravio.gemvpn.ui.vip.VIPActivity;
import com.dalravio.gemvpn.ui.vip.VIPProductAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class VIPTest extends AppTestBase {

    @Test
    public void basicUserSeesStatusAndProductsAndBillingFails() {
        VIPActivity vip = Robolectric.buildActivity(VIPActivity.class).setup().get();
        RecyclerView team = vip.findViewById(R.id.team_list);
        // The list fills asynchronously, and rowText needs bound view holders, so the test waits
        // for all four rows and then drains pending work.
        waitFor(() -> team.getAdapter().getItemCount() == 4);
        idle();
        // Row 0 reads like "Team 12(manager label)": \\d+ accepts any team number, and the
        // parentheses are escaped for the regex.
        assertTrue(rowText(team, 0).matches("Team \\d+\\(" + vip.getString(R.string.team_manager) + "\\)"));
        assertEquals(vip.getString(R.string.vip_status_trail), rowText(team, 1));
        assertEquals(UserManager.getInstance().getExpireTime(), rowText(team, 2));

        RecyclerView products = vip.findViewById(R.id.vip_product);
        TextView promotion = vip.findViewById(R.id.vip_buy_promotion);
        assertEquals(5, products.getAdapter().getItemCount());
        settle();
        assertEquals(String.format(vip.getString(R.string.vip_product_1day_promotion), "$0.99"),
                promotion.getText().toString());
        assertEquals(1.0f, products.findViewHolderForAdapterPosition(0).itemView.getAlpha(), 0.001f);
        // The centred, selected card is at full alpha, and its neighbour is dimmed to half.
        assertEquals(0.5f, products.findViewHolderForAdapterPosition(1).itemView.getAlpha(), 0.001f);

        // A tap on the next card scrolls it to the centre, which selects it.
        products.findViewHolderForAdapterPosition(1).itemView.performClick();
        settle();
        assertEquals(1, VIPProductAdapter.gSelectIndex);
        assertEquals(String.format(vip.getString(R.string.vip_product_monthly_promotion), "$9.99"),
                promotion.getText().toString());
        assertEquals(1.0f, products.findViewHolderForAdapterPosition(1).itemView.getAlpha(), 0.001f);
        assertEquals(0.5f, products.findViewHolderForAdapterPosition(0).itemView.getAlpha(), 0.001f);

        // The billing stand-in never pays, and it has no purchase to restore.
        vip.findViewById(R.id.vip_btn_buy).performClick();
        idle();
        assertEquals(vip.getString(R.string.error_payment_failed), ShadowToast.getTextOfLatestToast());
        vip.findViewById(R.id.vip_btn_restore).performClick();
        idle();
        assertEquals(vip.getString(R.string.error_restore_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void subscriberIsToldNoPaymentIsNeeded() {
        // The receipt the billing flow would send: the server makes this device a subscriber.
        Boolean[] verified = new Boolean[1];
        // nanoTime makes the receipt string differ on every run. The one-element array lets the
        // callback hand back its result, and null means the callback has not run yet.
        UserManager.getInstance().verify("receipt-" + System.nanoTime(), "com.gem.month", true,
                (success, data) -> verified[0] = success);
        waitFor(() -> verified[0] != null);
        assertTrue(verified[0]);

        VIPActivity vip = Robolectric.buildActivity(VIPActivity.class).setup().get();
        RecyclerView team = vip.findViewById(R.id.team_list);
        waitFor(() -> team.getAdapter().getItemCount() == 4);
        idle();
        assertEquals(UserManager.UserTypeSubscribe, UserManager.getInstance().getUserType());
        assertEquals(vip.getString(R.string.vip_status_premium), rowText(team, 1));

        vip.findViewById(R.id.vip_btn_buy).performClick();
        idle();
        assertEquals(vip.getString(R.string.error_not_need_payment), hudText());
        // On the subscriber path the screen shows a HUD message and no toast at all.
        assertNull(ShadowToast.getLatestToast());
    }

    /**
     * Advances the main looper clock by one second and runs what falls due, so delayed work after
     * a click or a data change, such as the carousel scroll, completes.
     */
    private static void settle() {
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    /**
     * Reads the info text of one row. findViewHolderForAdapterPosition gives null for a row that
     * is not laid out, so the caller must wait for the list first.
     */
    private static String rowText(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        TextView content = row.findViewById(R.id.item_info_content);
        return content.getText().toString();
    }
}
