/*
 * Screen that lists NodeManager's shared node list. Picking a node switches the VPN to it, and
 * picking a country group opens SubNodeActivity. The adapter is built on NodeManager's nodeList,
 * and the click handler reads that same list by position, so a click always matches the data that
 * was last loaded. Both the refresh button and the pull-to-refresh gesture fetch nodes through
 * UserManager, pass them to NodeManager.processData, and then reload the adapter with
 * NodeManager's nodeList.
 */
package com.dalravio.gemvpn.ui.node;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.crashlytics.buildtools.reloc.com.google.common.reflect.TypeToken;
import com.hjq.gson.factory.GsonFactory;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.dalravio.gemvpn.R;
import com.dalravio.gemvpn.managers.HttpHelper;
import com.dalravio.gemvpn.managers.NodeManager;
import com.dalravio.gemvpn.managers.UIManager;
import com.dalravio.gemvpn.managers.UserManager;
import com.dalravio.gemvpn.managers.VPNHelper;
import com.dalravio.gemvpn.models.DataResultBean;
import com.dalravio.gemvpn.models.NodeBaseBean;
import com.dalravio.gemvpn.models.NodeBean;
import com.dalravio.gemvpn.ui.listener.OnRecyclerViewItemClickListener;
import com.dalravio.vpnbase.svprogresshud.SVProgressHUD;

import java.lang.reflect.Type;
import java.util.List;

public class NodeActivity extends AppCompatActivity {
    private RefreshLayout mRefreshLayout;
    private NodeAdapter mNodeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_node);
        setupUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Called on every resume, not just on creation, so the banner is requested again each time
        // the screen comes back to the foreground.
        UIManager.showBanner(findViewById(R.id.activity_node));
    }

    private void setupUI()  {
        setupBack();
        setupList();
    }

    private void setupBack()  {
        findViewById(R.id.node_btn_back).setOnClickListener((v) -> {
            finish();
        });
        findViewById(R.id.node_btn_refresh).setOnClickListener((v) -> {
           updateNodeData();
        });

        RefreshLayout refreshLayout = findViewById(R.id.node_refreshLayout);
        refreshLayout.setOnRefreshListener((layout) -> {
            updateNodeData();
        });
        // Kept in a field so the fetch callback can stop the pull-to-refresh animation.
        mRefreshLayout = refreshLayout;
    }

    private void setupList() {
        RecyclerView mNodeList = findViewById(R.id.node_list);
        mNodeList.setLayoutManager(new LinearLayoutManager(this));
        mNodeAdapter = new NodeAdapter(this, NodeManager.getInstance().nodeList,
                new OnRecyclerViewItemClickListener() {
                    @Override
                    public void onItemClick(View v, final int position) {
                        // Reads NodeManager's current list, not the list captured at construction,
                        // so after a refresh the position maps into the reloaded data.
                        NodeBaseBean item = NodeManager.getInstance().nodeList.get(position);
                        // Type 2 rows are NodeBean and type 3 rows are country groups; any other
                        // type, such as a section header, ignores the click.
                        if (item.type == 2) {
                            NodeBean data = (NodeBean)item;
                            // When change returns false the screen stays open; the list closes
                            // only after a successful switch.
                            if (!VPNHelper.getInstance().change(NodeActivity.this, data)) {
                                return;
                            }
                            finish();
                        } else if (item.type == 3) {
                            Intent intent = new Intent(NodeActivity.this,
                                    SubNodeActivity.class);
                            // SubNodeActivity reads this back with getSerializableExtra and casts
                            // it to CountryNodeBean, so only country rows may reach this branch.
                            intent.putExtra("country", item);
                            startActivity(intent);
                        }
                    }
                });

        mNodeList.setAdapter(mNodeAdapter);
    }

    private void updateNodeData() {
        // The same progress overlay shows whether the refresh came from the button or from the
        // pull gesture.
        SVProgressHUD hud = new SVProgressHUD(this);
        hud.show();
        UserManager.getInstance().getNodeList(new HttpHelper.OnHttpCallback() {
            @Override
            public void callback(boolean success, Object data) {
                // Only the pull gesture leaves the layout in the refreshing state, so
                // finishRefresh is skipped after a button press.
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.finishRefresh();
                }
                hud.dismiss();
                // The anonymous subclass captures the generic List<NodeBean> type, which Gson
                // needs to build typed elements.
                Type type = new TypeToken<List<NodeBean>>(){}.getType();
                String json = (String)data;
                List<NodeBean> nodes = GsonFactory.getSingletonGson().fromJson(json, type);
                DataResultBean resultBean = new DataResultBean();
                resultBean.nodes = nodes;
                // The first argument is true for any non-zero user type; the adapter then reloads
                // whatever nodeList NodeManager holds after processing.
                NodeManager.getInstance().processData(UserManager.getInstance().getUserType() != 0, resultBean);
                mNodeAdapter.reloadData(NodeManager.getInstance().nodeList);
            }
        });
    }
}
