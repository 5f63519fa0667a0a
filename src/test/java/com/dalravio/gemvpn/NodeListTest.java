/*
 * Drives the node screens from Home. It opens NodeActivity and checks the row layout and country
 * counts. It then reloads by button and by pull-to-refresh, opens SubNodeActivity for a country,
 * and switches nodes by tapping rows. Each switch is followed by a recorded ACTION_START for the
 * proxy service. Robolectric records started activities and services instead of running them, so
 * the test builds each next screen itself from the recorded Intent. The helpers lay out a
 * RecyclerView, synthesize a drag gesture and read row text.
 */
package com.dalravio.gemvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalravio.gemvpn.managers.NodeManager;
import com.dalravio.gemvpn.managers.UserManager;
import com.dalravio.gemvpn.models.NodeBaseBean;
import com.dalravio.gemvpn.models.NodeBean;
import com.dalravio.gemvpn.ui.home.HomeActivity;
import com.dalravio.gemvpn.ui.node.NodeActivity;
import com.dalravio.gemvpn.ui.node.SubNodeActivity;
import com.dalravio.gemvpn.vpn.ProxyService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowVpnService;

import java.util.List;

public class NodeListTest extends AppTestBase {

    /** Lays the whole list out at once, so that every row has its view. */
    private static View row(RecyclerView list, int position) {
        // An exact 10000-pixel height lets every row fit, so a view holder exists for each
        // position. A position past the item count still gives null, and .itemView then throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        // The list is laid out again on each call, so rows reflect any adapter change since the
        // last look.
        list.layout(0, 0, 1080, 10000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A finger drags the view down and lets go. */
    private static void pullDown(View view) {
        // All events share down time t; each event time is t plus the finger's y in milliseconds.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        // Moves from y=50 to y=400 in 25-pixel steps, 15 moves in all, a 350-pixel downward drag.
        for (int y = 50; y <= 400; y += 25) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private void assertStartAsked() {
        // Each call consumes one record from the started-service queue, so successive calls check
        // successive starts.
        assertEquals(ProxyService.ACTION_START, shadowOf(app()).getNextStartedService().getAction());
    }

    @Test
    public void nodeListShowsRowsReloadsAndSwitches() {
        // A null prepare result makes VpnService.prepare report that no permission screen is
        // needed, so a start can go straight to the service.
        ShadowVpnService.setPrepareResult(null);
        bindProxyService();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> NodeManager.getInstance().getCurrentSelectNode() != null
                && UserManager.getInstance().getUserTime() > 0
                && !NodeDataTest.adPlatforms().isEmpty());
        // Discards the bind's record, so assertStartAsked sees only starts made after this point.
        shadowOf(app()).getNextStartedService();  // the bind's record

        home.findViewById(R.id.home_node).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        NodeActivity nodes = Robolectric.buildActivity(NodeActivity.class, open).setup().get();
        RecyclerView list = nodes.findViewById(R.id.node_list);

        // basic user: auto, three quick nodes, title, then US first and the others by code
        List<NodeBaseBean> items = NodeManager.getInstance().nodeList;
        // 8 rows: auto, three quick nodes, the country title, then three countries at positions 5
        // to 7.
        assertEquals(8, list.getAdapter().getItemCount());
        assertEquals(nodes.getString(R.string.node_optimal), text(row(list, 0), R.id.section_name));
        assertEquals(nodes.getString(R.string.node_country), text(row(list, 4), R.id.section_name));
        assertEquals("United States(2)", text(row(list, 5), R.id.country_name));
        assertEquals("Germany(1)", text(row(list, 6), R.id.country_name));
        assertEquals("Japan(1)", text(row(list, 7), R.id.country_name));
        assertNotNull(((ImageView) row(list, 5).findViewById(R.id.country_flag)).getDrawable());
        // Position 1 shows nodeList entry 1, so adapter positions match list indices, which the
        // pick loop below relies on.
        assertEquals(((NodeBean) items.get(1)).name, text(row(list, 1), R.id.node_name));

        // the refresh button and the pull both reload from the server
        nodes.findViewById(R.id.node_btn_refresh).performClick();
        // Compares references: a reload replaces the list object, so the wait ends on any reload
        // even if the contents are equal.
        waitFor(() -> NodeManager.getInstance().nodeList != items);
        List<NodeBaseBean> reloaded = NodeManager.getInstance().nodeList;
        pullDown(nodes.findViewById(R.id.node_refreshLayout));
        waitFor(() -> NodeManager.getInstance().nodeList != reloaded);
        assertEquals(8, list.getAdapter().getItemCount());

        // a country opens its own list: an ad row first, then its nodes, which return Home
        row(list, 5).performClick();
        // Built from the Intent that the country row's click recorded.
        SubNodeActivity sub = Robolectric.buildActivity(SubNodeActivity.class,
                shadowOf(nodes).getNextStartedActivity()).setup().get();
        assertEquals("United States", ((TextView) sub.findViewById(R.id.node_sub_title)).getText());
        RecyclerView subList = sub.findViewById(R.id.node_list);
        // 3 rows: the ad row plus the US group's two nodes.
        assertEquals(3, subList.getAdapter().getItemCount());
        View ad = row(subList, 0);
        // The ad view is fetched first, then idle runs the queued ad work before its visibility is
        // read.
        idle();
        assertEquals(View.VISIBLE, ad.findViewById(R.id.ad_template).getVisibility());
        assertEquals(View.GONE, ad.findViewById(R.id.ad_placeholder).getVisibility());
        ad.performClick();
        // Tapping the ad row neither opens a screen nor closes the sub list.
        assertTrue(shadowOf(sub).getNextStartedActivity() == null && !sub.isFinishing());
        row(subList, 2).performClick();
        Intent back = shadowOf(sub).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), back.getComponent().getClassName());
        // CLEAR_TOP brings back the existing Home instead of stacking a new one.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals("US", NodeManager.getInstance().getCurrentSelectNode().country);
        assertStartAsked();

        // a node row switches the VPN to it and closes the list
        NodeBean before = NodeManager.getInstance().getCurrentSelectNode();
        // Starts at the first quick row and steps past the selected node's pk. Each row read is
        // cast to NodeBean, which holds while the walk stays among the quick rows.
        int pick = 1;
        while (((NodeBean) NodeManager.getInstance().nodeList.get(pick)).pk == before.pk) {
            pick++;
        }
        // The NodeActivity list is still laid out and usable after the sub screen was used.
        row(list, pick).performClick();
        assertNotSame(before, NodeManager.getInstance().getCurrentSelectNode());
        // Equality with the list entry shows the selection is that row's own object.
        assertEquals(NodeManager.getInstance().nodeList.get(pick), NodeManager.getInstance().getCurrentSelectNode());
        assertTrue(nodes.isFinishing());
        assertStartAsked();
    }
}
