/*
 * Shows the home side menu as a full-screen popup over the home activity, held as one shared
 * instance that setup binds to an activity. setup inflates the popup, fills it with four entries
 * and maps each entry's action to an activity to start. show must come after setup; it dims the
 * window and hides the banner ad, while hide dismisses the popup and can bring the banner back.
 * The dismiss listener restores full window alpha however the popup closes.
 */
package com.dalravio.gemvpn.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalravio.gemvpn.R;
import com.dalravio.gemvpn.ad.AdConstant;
import com.dalravio.gemvpn.managers.UIManager;
import com.dalravio.gemvpn.ui.feedback.FeedbackActivity;
import com.dalravio.gemvpn.ui.freetime.FreeTimeViewActivity;
import com.dalravio.gemvpn.ui.team.TeamActivity;
import com.dalravio.gemvpn.ui.vip.VIPActivity;

import java.util.ArrayList;
import java.util.List;

public class HomeSlideView {

    /**
     * getInstance is synchronized, so concurrent first calls create a single instance.
     */
    private static HomeSlideView mInstance = null;
    private static final String TAG = "BillingManager";
    /**
     * Kept from the last setup call; show, hide, the dismiss listener and the item actions all use
     * it.
     */
    private Activity mActivity;
    private PopupWindow mPopupWindow;

    private HomeSlideView(){

    }


    public synchronized static HomeSlideView getInstance() {

        if (mInstance == null) {
            mInstance = new HomeSlideView();
        }
        return mInstance;
    }

    public void setup(Activity activity){
        mActivity = activity;
        LayoutInflater inflater = activity.getLayoutInflater();
        View popupView = inflater.inflate(R.layout.home_slide_view, null);
        // The final true makes the popup focusable, so it takes key events and outside touches
        // while it is open.
        mPopupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, true);
        // With clipping off, the popup may extend past the screen bounds.
        mPopupWindow.setClippingEnabled(false);
        mPopupWindow.setAnimationStyle(R.style.popup_anim);
        mPopupWindow.setOnDismissListener(() -> updatePopupBackground(1.0f));
        popupView.findViewById(R.id.slide_content).setOnClickListener(v -> {
            // take over the touch event.
        });
        // Taps on the dimmed area reach this root view and close the menu with the banner
        // restored. The empty listener above makes the panel consume its own taps, so they do not
        // fall through to this view.
        popupView.findViewById(R.id.home_slide_view).setOnClickListener(v -> hide(true));
        RecyclerView rvList = popupView.findViewById(R.id.slide_list);
        rvList.setLayoutManager(new LinearLayoutManager(activity));
        // The order here is the row order; only the free-time entry carries a tag.
        List<HomeSlideAdapter.Model> modelList = new ArrayList<HomeSlideAdapter.Model>(){
            {
                add(new HomeSlideAdapter.Model(R.drawable.img_icon_vip, R.string.vip_title
                        , -1, HomeSlideAdapter.ActionType.ActionType2VIP));
                add(new HomeSlideAdapter.Model(R.drawable.img_icon_team, R.string.team_title
                        , -1, HomeSlideAdapter.ActionType.ActionType2Team));
                add(new HomeSlideAdapter.Model(R.drawable.img_icon_gift, R.string.activity_title
                        , R.string.tag_free, HomeSlideAdapter.ActionType.ActionType2FreeTime));
                add(new HomeSlideAdapter.Model(R.drawable.img_icon_feedback, R.string.feedback_title
                        , -1, HomeSlideAdapter.ActionType.ActionType2Feedback));
            }
        };
        HomeSlideAdapter adapter = new HomeSlideAdapter(activity
                , modelList, (v, position) -> {
                    // Looks up the entry by the tapped position in the same list that was given to
                    // the adapter.
                    HomeSlideAdapter.Model model = modelList.get(position);
                    switch (model.actionType){
                        case ActionType2VIP:
                        {
                            mActivity.startActivity(new Intent(mActivity, VIPActivity.class));
                            break;
                        }
                        case ActionType2Team:
                        {
                            mActivity.startActivity(new Intent(mActivity, TeamActivity.class));
                            break;
                        }
                        case ActionType2FreeTime:
                        {
                            mActivity.startActivity(new Intent(mActivity, FreeTimeViewActivity.class));
                            break;
                        }
                        case ActionType2Feedback:
                        {
                            mActivity.startActivity(new Intent(mActivity, FeedbackActivity.class));
                            break;
                        }
                    }
                    // Item taps close the menu without showing the banner; HomeActivity.onResume
                    // shows it again when the user comes back.
                    hide(false);
        });
        rvList.setAdapter(adapter);
    }

    public void show(){
        if (mActivity.isDestroyed()){
            return;
        }
        // Anchored to the home layout root at 0,0; with MATCH_PARENT size the popup covers the
        // screen.
        mPopupWindow.showAtLocation((View) mActivity.findViewById(R.id.activity_home), Gravity.NO_GRAVITY, 0, 0);
        // Dims the activity window to 30% alpha; the dismiss listener sets it back to 1.0.
        updatePopupBackground(0.3f);

        // hide banner
        UIManager.hideAdWithType(AdConstant.AdUnitType.Banner);
    }

    private void hide(boolean bShowAd){
        if (bShowAd){
            UIManager.showBanner(mActivity.findViewById(R.id.activity_home));
        }
        mPopupWindow.dismiss();
    }

    private void updatePopupBackground(float alpha) {
        // Changes the alpha of the activity's own window, not that of the popup.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = alpha;
        mActivity.getWindow().setAttributes(lp);
    }

}
