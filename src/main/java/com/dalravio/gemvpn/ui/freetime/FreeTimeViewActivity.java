/*
 * Free-time screen that lists reward tasks below a leading native-ad row and turns taps into
 * rewards. The list holds a pk-0 placeholder plus the beans from ActivityHelper and is shown by
 * FreetimeAdapter. A sign tap adds a count and basic time at once, a watch-ad tap asks UIManager
 * for a video, and a share tap opens a chooser whose return grants the share reward. An observer
 * added in setupList and removed in onDestroy keeps the rows in step with ActivityHelper saves.
 */
package com.dalravio.gemvpn.ui.freetime;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalravio.gemvpn.R;
import com.dalravio.gemvpn.managers.NotificationManager;
import com.dalravio.gemvpn.managers.UIManager;
import com.dalravio.gemvpn.managers.UserManager;
import com.dalravio.gemvpn.ui.listener.OnRecyclerViewItemClickListener;
import com.dalravio.gemvpn.utils.StringUtils;
import com.dalravio.vpnbase.svprogresshud.SVProgressHUD;

import java.util.ArrayList;

public class FreeTimeViewActivity extends AppCompatActivity {
    private FreetimeAdapter mFreetimeAdapter;
    private Runnable mDataChangedObserver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_freetime);

        setupNav();

        setupList();
    }

    @Override
    protected void onResume() {
        super.onResume();

        UIManager.showBanner(findViewById(R.id.activity_freetime));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NotificationManager.defaultCenter().removeFunctionForNotification(ActivityHelper.NOTIFY_ACTIVITY_DATA_CHANGED, mDataChangedObserver);
    }

    private void setupNav(){
        findViewById(R.id.nav_btn_back).setOnClickListener((v)->{
            finish();
        });
    }

    private void setupList(){
        RecyclerView listview = findViewById(R.id.freetime_list);
        listview.setLayoutManager(new LinearLayoutManager(this));
        // The pk-0 bean only marks the ad row; the adapter uses the pk as the view type, so
        // position 0 inflates the native ad layout.
        ArrayList<ActivityBean> list = new ArrayList<>();
        ActivityBean adbean = new ActivityBean();
        adbean.pk=0;
        list.add(adbean);
        list.addAll(ActivityHelper.getInstance().getActivitys());
        listview.setAdapter(mFreetimeAdapter = new FreetimeAdapter(this, list, new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ActivityBean activity = mFreetimeAdapter.getItemData(position);
                // No bean while the list is being redrawn and the tapped row has no position.
                if (activity == null) {
                    return;
                }
                // A task is done once current reaches a nonzero total; for example, 1 of 1 is
                // done. A total of 0 never finishes, so that task stays tappable.
                boolean isfinished = activity.total !=0 &&activity.total <= activity.current;
                // Tapping the ad row (pk 0) does nothing.
                if (activity.pk != 0){
                    if (isfinished){
                        return;
                    }
                    switch (activity.pk){
                        case 1:
                            //签到
                        {
                            // The count is raised before the time is added. The save in
                            // finishedType fires the observer, which redraws the row as rewarded
                            // once the total is reached.
                            ActivityHelper.getInstance().finishedType(activity.pk);
                            UserManager.getInstance().addBasicTime(activity.reward);
                            new SVProgressHUD(FreeTimeViewActivity.this).showSuccessWithStatus(String.format(getResources().getString(R.string.ad_play_suc), StringUtils.format_for_reward_display(FreeTimeViewActivity.this,activity.reward)));
                        }
                        break;
                        case 2:
                            //广告
                        {
                            // No count or reward is given here; this only asks UIManager to play a
                            // video.
                            UIManager.showVideo(FreeTimeViewActivity.this);
                        }
                        break;
                        case 3:
                            //分享
                        {
                            share();
                        }
                        break;
                    }
                }
            }
        }));

        // Refreshes the list whenever ActivityHelper saves, since the adapter holds the same bean
        // objects. Removed at destroy.
        NotificationManager.defaultCenter().addFunctionForNotification(ActivityHelper.NOTIFY_ACTIVITY_DATA_CHANGED, mDataChangedObserver = new Runnable() {
            @Override
            public void run() {
                mFreetimeAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Registered as a field initializer, because the launcher has to exist before the activity
     * starts.
     */
    ActivityResultLauncher<Intent> shareActivityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            (result) -> {
                // Runs whenever the chooser returns, whatever its result code, and looks up the
                // share task by ActivityType.Share's value 3 rather than by the tapped row.
                ActivityBean activity = ActivityHelper.getInstance().getBeanByPK(ActivityHelper.ActivityType.Share.value);
                ActivityHelper.getInstance().finishedType(activity.pk);
                UserManager.getInstance().addBasicTime(activity.reward);
                //start share
                UIManager.share(FreeTimeViewActivity.this);
                new SVProgressHUD(this).showSuccessWithStatus(String.format(getResources().getString(R.string.ad_play_suc), StringUtils.format_for_reward_display(this,activity.reward)));
            }
    );

    private void share(){
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, "https://www.app.example/");
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The chooser has an empty title; its result goes to shareActivityResultLauncher above.
        shareActivityResultLauncher.launch(Intent.createChooser(shareIntent, ""));
    }
}
