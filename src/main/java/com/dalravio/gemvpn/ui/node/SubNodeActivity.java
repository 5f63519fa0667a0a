/*
 * Screen that lists the nodes of one country group, passed in the "country" intent extra, with a
 * native ad row placed first. It reuses NodeAdapter over a local list built from the group.
 * Picking a node switches the VPN to it and then starts HomeActivity with FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.dalravio.gemvpn.ui.node;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalravio.gemvpn.R;
import com.dalravio.gemvpn.managers.UIManager;
import com.dalravio.gemvpn.managers.VPNHelper;
import com.dalravio.gemvpn.models.CountryNodeBean;
import com.dalravio.gemvpn.models.NodeBaseBean;
import com.dalravio.gemvpn.models.NodeBean;
import com.dalravio.gemvpn.ui.home.HomeActivity;
import com.dalravio.gemvpn.ui.listener.OnRecyclerViewItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class SubNodeActivity extends AppCompatActivity {
    private NodeAdapter mNodeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_node_sub);

        Intent intent = getIntent();
        // NodeActivity puts this extra for type 3 rows; setupBack and setupList both use it
        // without a null check, so the extra must be present.
        CountryNodeBean country = (CountryNodeBean) intent.getSerializableExtra("country");

        setupBack(country);
        setupList(country);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests the banner again on every resume, the same as the parent node screen.
        UIManager.showBanner(findViewById(R.id.activity_node_sub));
    }

    private void setupBack(CountryNodeBean item) {
        findViewById(R.id.node_btn_back).setOnClickListener((v) -> {
            finish();
        });

        TextView title = findViewById(R.id.node_sub_title);
        // The title shows the country's display name.
        title.setText(item.country_display);
    }

    private void setupList(CountryNodeBean item) {
        // A copy, so a recreated screen that gets the same country object adds no second ad row.
        List<NodeBaseBean> nodeList = new ArrayList<>(item.nodeList);
        // A bare NodeBaseBean with type 4 becomes NodeAdapter's native ad slot; inserting it at
        // index 0 shifts every node down by one.
        NodeBaseBean nativeAd = new NodeBaseBean();
        nativeAd.type = 4;
        nodeList.add(0, nativeAd);

        RecyclerView mNodeList = findViewById(R.id.node_list);
        mNodeList.setLayoutManager(new LinearLayoutManager(this));
        mNodeAdapter = new NodeAdapter(this, nodeList,
                new OnRecyclerViewItemClickListener() {
                    @Override
                    public void onItemClick(View v, final int position) {
                        // Reads the same local list the adapter shows, so position 0 is the ad row
                        // and position 1 is the country's first node.
                        NodeBaseBean item = nodeList.get(position);
                        // Only node rows react; the type 4 ad row falls through unhandled.
                        if (item.type == 2) {
                            NodeBean data = (NodeBean)item;
                            // When change returns false the user stays on this screen.
                            if (!VPNHelper.getInstance().change(SubNodeActivity.this, data)) {
                                return;
                            }
                            Intent intent = new Intent(SubNodeActivity.this, HomeActivity.class);
                            // With FLAG_ACTIVITY_CLEAR_TOP, if HomeActivity is already in the
                            // task, the activities above it are finished, so Back does not return
                            // to the node lists.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }

                    }
                });

        mNodeList.setAdapter(mNodeAdapter);
    }
}
