/*
 * Shows the subscription screen: a list of team and plan status rows, a carousel of purchasable
 * plans with a promotion line for the selected one, and buy and restore buttons. onCreate builds
 * the UI in a fixed order and then loads team data, first fetching device info from the server if
 * UserManager holds no team yet, with a retry dialog on failure. The carousel reports selection
 * changes back here to refresh the promotion text, and the buy button hands the selected plan's
 * product id to BillingManager unless the user type rules a purchase out.
 */
package com.dalravio.gemvpn.ui.vip;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalravio.gemvpn.R;
import com.dalravio.gemvpn.managers.BillingManager;
import com.dalravio.gemvpn.managers.HttpHelper;
import com.dalravio.gemvpn.managers.UIManager;
import com.dalravio.gemvpn.managers.UserManager;
import com.dalravio.gemvpn.models.UserBean;
import com.dalravio.gemvpn.ui.listener.OnCallbackListener;
import com.dalravio.gemvpn.ui.listener.OnRecyclerViewItemClickListener;
import com.dalravio.gemvpn.ui.team.TeamAdapter;
import com.dalravio.gemvpn.utils.PopupUtils;
import com.dalravio.vpnbase.svprogresshud.SVProgressHUD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VIPActivity extends AppCompatActivity {

    private TeamAdapter mTeamAdapter;
    private RecyclerView mRecyclerView;

    private VIPProduct mProduct;
    private TextView mProductText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        setupUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the banner is shown again whenever the screen returns to the
        // front.
        UIManager.showBanner(findViewById(R.id.activity_vip));
    }

    private void setupUI()
    {
        // Order matters: setupTeam creates mTeamAdapter before reloadData may fill it, and
        // setupProduct assigns mProductText, which the carousel's posted selection callback writes
        // to.
        setupBack();
        setupTeam();
        setupProduct();
        reloadData();
    }

    /**
     * Uses the cached team when present; otherwise it shows a progress HUD, asks UserManager for
     * device info and, on success, builds the rows from whatever team that request stored. If the
     * team is still null after success, the list stays empty because reloadListViewData returns
     * early.
     */
    private void reloadData() {
        if (UserManager.getInstance().teamBean == null) {
            SVProgressHUD hud = new SVProgressHUD(this);
            hud.show();
            UserManager.getInstance().getDeviceInfo(new HttpHelper.OnHttpCallback() {
                        @Override
                        public void callback(boolean success, Object responseObject) {
                            hud.dismiss();
                            if (!success) {
                                String title = getResources().getString(R.string.dialog_nodata_title);
                                String message = getResources().getString(R.string.dialog_nodata_message);
                                String cancel = getResources().getString(R.string.dialog_cancel);
                                String refresh = getResources().getString(R.string.dialog_btn_refresh);
                                // The cancel action does nothing; the refresh action calls
                                // reloadData again, so the user can retry any number of times,
                                // each time with a new HUD.
                                PopupUtils.showPopUp(VIPActivity.this, title, message, cancel, refresh,
                                        (dialog, which) -> {
                                        },
                                        (dialog, which) -> {
                                            reloadData();
                                        },
                                        true);
                            }
                            else {
                                reloadListViewData(UserManager.getInstance().teamBean, null);
                            }
                        }
                    }
            );
        } else {
            reloadListViewData(UserManager.getInstance().teamBean, null);
        }
    }

    private void setupBack(){
        findViewById(R.id.nav_btn_back).setOnClickListener(v ->
        {
            VIPActivity.this.finish();
        });
    }

    /**
     * The list starts empty and row taps are ignored; rows appear only once reloadListViewData
     * hands the adapter its list.
     */
    private void setupTeam() {
        mRecyclerView = findViewById(R.id.team_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mTeamAdapter = new TeamAdapter(this, new ArrayList<>(), new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
            }
        });
        mRecyclerView.setAdapter(mTeamAdapter);
    }

    /**
     * Builds four rows in display order: team name with the user's role, plan status, expiry, and
     * a trailing blank row, each a map with icon, name and content keys. A null team reports false
     * to the callback, if one is given, and leaves the list as it was; both callers in this class
     * pass a null callback.
     */
    private void reloadListViewData(UserBean.Team team, UserManager.UserCallback callback) {
        if (team == null) {
            if (callback != null) {
                callback.callback(false);
            }
            return;
        }
        List<TeamAdapter.TeamCellModel> list = new ArrayList<>();

        Map<String, Object> mapTeam = new HashMap<>();
        mapTeam.put("icon", R.drawable.img_icon_team);
        String role = team.is_manager ? getResources().getString(R.string.team_manager) : getResources().getString(R.string.team_member);
        mapTeam.put("name", getResources().getString(R.string.team_title));
        // Gives the team name followed by the role in brackets, for example Sales(Manager) when
        // the role string is Manager.
        String content = String.format("%s(%s)", team.team_name, role);
        mapTeam.put("content", content);
        list.add(new TeamAdapter.TeamCellModel(TeamAdapter.CellType.CellTypeName1, mapTeam));

        Map<String, Object> mapStatus = new HashMap<>();
        mapStatus.put("icon", R.drawable.img_icon_vip_status);
        mapStatus.put("name", getResources().getString(R.string.vip_status));
        // user type 0 is a trial user
        mapStatus.put("content", UserManager.getInstance().getUserType() == 0 ? getResources().getString(R.string.vip_status_trail) : getResources().getString(R.string.vip_status_premium));
        list.add(new TeamAdapter.TeamCellModel(TeamAdapter.CellType.CellTypeInfo, mapStatus));

        Map<String, Object> mapExpireTime = new HashMap<>();
        mapExpireTime.put("icon", R.drawable.img_icon_time);
        mapExpireTime.put("name", getResources().getString(R.string.vip_expire_time));
        String expireTime = UserManager.getInstance().getExpireTime();
        // A remaining time of zero or less shows the expired text instead of the stored expiry
        // string.
        boolean expire = UserManager.getInstance().getUserTime() <= 0;
        mapExpireTime.put("content", expire ? getResources().getString(R.string.time_expired) : expireTime);
        list.add(new TeamAdapter.TeamCellModel(TeamAdapter.CellType.CellTypeInfo, mapExpireTime));

        Map<String, Object> mapBlank = new HashMap<>();
        // The blank row carries an empty map, so it has no icon, name or content.
        list.add(new TeamAdapter.TeamCellModel(TeamAdapter.CellType.CellTypeBlank, mapBlank));

        mTeamAdapter.reloadData(list);
    }

    private void setupProduct()
    {
        // VIPProduct posts its selection callback through a handler with a delay, so it runs after
        // setupProduct has assigned mProductText further down.
        mProduct=new VIPProduct(this, new VIPProduct.IProductDataListener() {
            @Override
            public void onDataChanged(VIPProductAdapter.Product product) {
                updateProductText(product);
            }
        });

        findViewById(R.id.vip_btn_buy).setOnClickListener(v -> {
            // Reads the carousel's selection at tap time, so the plan bought is whichever one was
            // last selected.
            buy(mProduct.getCurrentProduct().productId);
        });

        mProductText=findViewById(R.id.vip_buy_promotion);
        TextView btnRestoreText=findViewById(R.id.vip_btn_restore_text);
        btnRestoreText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        // One HUD and both result strings are created once here and reused for every restore tap.
        SVProgressHUD hud = new SVProgressHUD(VIPActivity.this);
        String error_restore_failed=VIPActivity.this.getString(R.string.error_restore_failed);
        String restore_success=VIPActivity.this.getString(R.string.restore_success);

        findViewById(R.id.vip_btn_restore).setOnClickListener(v -> {
            hud.show();
            BillingManager.getInstance().restore(VIPActivity.this, success -> {
                // The HUD is dismissed before either toast, whatever the result.
                hud.dismiss();
                if (success) {
                    Toast.makeText(VIPActivity.this, restore_success, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(VIPActivity.this, error_restore_failed, Toast.LENGTH_LONG).show();
                }
            });
        });
    }

    /**
     * The promotion resource is a format string that takes the price, so a pattern containing %s
     * with price $9.99 shows $9.99 in its place.
     */
    private void updateProductText(VIPProductAdapter.Product product)
    {
        final String productPrice=product.productPrice;
        final String productPromotion=getResources().getString(product.productPromotionResId);

        mProductText.setText(String.format(productPromotion,productPrice));
    }

    private void buy(String productId) {
        // A fresh HUD for each purchase attempt; it either shows the refusal message or spins
        // until BillingManager reports back.
        SVProgressHUD hud = new SVProgressHUD(VIPActivity.this);
        String error_payment_failed=getString(R.string.error_payment_failed);
        String payment_success=getString(R.string.payment_success);
        String error_not_need_payment=getString(R.string.error_not_need_payment);

        // user type 20 already has the top plan
        if (UserManager.getInstance().getUserType() == 20) {
            // Shows the reason and returns before any billing call is made.
            hud.showInfoWithStatus(error_not_need_payment);
            return;
        }
        hud.show();
        BillingManager.getInstance().buy(VIPActivity.this, productId, new BillingManager.OnBillingListener() {
            @Override
            public void onResponse(boolean success) {
                hud.dismiss();
                if (success) {
                    // 支付成功
                    Toast.makeText(VIPActivity.this, R.string.payment_success, Toast.LENGTH_LONG).show();
                } else {
                    // 支付失败, 请稍后重试
                    Toast.makeText(VIPActivity.this, R.string.error_payment_failed, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Waits 300000 ms, five minutes, on the calling thread's looper, then requests device info
     * with no callback and, right after that call returns, notifies the listener if one was given.
     */
    private void delaySyncServerInfo(OnCallbackListener listener) {
        Handler handler = new Handler(Looper.myLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                UserManager.getInstance().getDeviceInfo(null);
                if (listener != null) {
                    listener.callback();
                }
            }
        }, 300000L);
    }

}
