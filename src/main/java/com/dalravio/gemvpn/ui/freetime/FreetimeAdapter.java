/*
 * Binds the free-time list: a row whose bean has pk 0 becomes a native ad slot, and every other
 * row shows a task's icon, name, progress and reward. getItemViewType returns the pk, and
 * onCreateViewHolder turns view type 0 into the ad holder and any other value into the task
 * holder. onBindViewHolder casts the holder on the same pk test, so these three must stay in step.
 * Task rows report taps with their adapter position, which the activity maps back to a bean
 * through getItemData.
 */
package com.dalravio.gemvpn.ui.freetime;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.ads.nativetemplates.TemplateView;
import com.dalravio.gemvpn.R;
import com.dalravio.gemvpn.ad.AdConstant;
import com.dalravio.gemvpn.managers.UIManager;
import com.dalravio.gemvpn.ui.listener.OnRecyclerViewItemClickListener;
import com.dalravio.gemvpn.utils.StringUtils;

import java.util.List;

public class FreetimeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<ActivityBean> mActivityList;
    private OnRecyclerViewItemClickListener mClickItemListener;

    public FreetimeAdapter(Context mContext, List<ActivityBean> list,OnRecyclerViewItemClickListener itemclicklistener) {
        this.mContext = mContext;
        this.mActivityList = list;
        this.mClickItemListener = itemclicklistener;
    }
    /**
     * Returns null when the list is null or the position falls outside 0..size-1, including
     * RecyclerView's NO_POSITION of -1.
     */
    public ActivityBean getItemData(int position){
        if (null != mActivityList && position<=mActivityList.size()-1 && position >=0){
            return mActivityList.get(position);
        }
        return null;
    }

    /**
     * Replaces the list reference and redraws every row.
     */
    public void reloadData(List<ActivityBean> list){
        mActivityList = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        // 0 is the ad row's pk; every other pk gets the task layout, including a pk that has no
        // case in binding.
        if (viewType == 0){
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_node_ad, parent, false);
            holder = new FreetimeAdapter.NativeAdViewHolder(view);
        }else{
            view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.item_acivity, parent, false);
            holder = new FreetimeAdapter.ActivityViewHolder(view, mClickItemListener);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, int position) {
        ActivityBean activity = mActivityList.get(position);
        int pk = activity.pk;
        if (pk == 0){
            FreetimeAdapter.NativeAdViewHolder nativeholder = (FreetimeAdapter.NativeAdViewHolder)holder;
            // Each bind starts from the placeholder with the template hidden, so visibility left
            // by an earlier bind of a recycled holder is reset before the new load.
            nativeholder.ivPlaceHolder.setVisibility(View.VISIBLE);
            nativeholder.tvTemplate.setVisibility(View.GONE);
            UIManager.showAdWithType(AdConstant.AdUnitType.Native, nativeholder.tvTemplate, new AdConstant.ICompletedListener() {
                @Override
                public void complete(boolean success) {
                    // On failure the placeholder simply stays visible.
                    if (success) {
                        ((FreetimeAdapter.NativeAdViewHolder) holder).ivPlaceHolder.setVisibility(View.GONE);
                        ((FreetimeAdapter.NativeAdViewHolder) holder).tvTemplate.setVisibility(View.VISIBLE);
                    }
                }
            });
        }else{
            String name="";
            int img_id = -1;
            // pk 1, 2 and 3 choose the sign, watch-ad and share texts and icons; any other pk
            // leaves img_id at -1.
            switch (pk){
                case 1:
                    name = mContext.getResources().getString(R.string.activity_sign);
                    img_id = R.drawable.img_icon_sign;
                    break;
                case 2:
                    name = mContext.getResources().getString(R.string.activity_watch_ad);
                    img_id = R.drawable.img_icon_ad;
                    break;
                case 3:
                    name = mContext.getResources().getString(R.string.activity_share);
                    img_id = R.drawable.img_icon_share;
                    break;
                default:
                    break;
            }

            // For example, current 2 and total 5 give "(2/5)"; a total of 0 or below is replaced
            // with the unlimited text.
            String description = String.format("(%d/%d)", activity.current,activity.total);
            if (activity.total <=0) {
                description = mContext.getResources().getString(R.string.activity_reward_unlimited);
            }
            // Uses the same test as the activity's tap handler, so a row drawn as rewarded also
            // ignores taps.
            boolean isfinished = activity.total !=0 &&activity.total <= activity.current;
            String reward = StringUtils.format_for_reward_display(mContext,activity.reward);

            ActivityViewHolder activityViewHolder = (ActivityViewHolder) holder;
            // For an unknown pk the row is left unbound and keeps whatever texts and icon the
            // recycled holder last had.
            if (img_id==-1){
                return;
            }
            activityViewHolder.ivIcon.setBackgroundResource(img_id);
            activityViewHolder.tvName.setText(name);
            activityViewHolder.tvDescription.setText(description);
            // Finished rows swap the reward text for the rewarded mark; unfinished rows show "+"
            // followed by the formatted reward.
            if (isfinished){
                activityViewHolder.tvReward.setVisibility(View.GONE);
                activityViewHolder.ivRewarded.setVisibility(View.VISIBLE);
            }else{
                activityViewHolder.tvReward.setVisibility(View.VISIBLE);
                activityViewHolder.ivRewarded.setVisibility(View.GONE);
                activityViewHolder.tvReward.setText("+" + reward);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mActivityList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The pk doubles as the view type, so task types 1, 2 and 3 each get their own recycling
        // pool while sharing one layout.
        ActivityBean activity = mActivityList.get(position);
        return activity.pk;
    }

    public class ActivityViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvName;
        TextView tvDescription;
        TextView tvReward;
        ImageView ivRewarded;

        public ActivityViewHolder(View itemView, OnRecyclerViewItemClickListener listener) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_activity_icon);
            tvName = itemView.findViewById(R.id.tv_activity_name);
            tvDescription = itemView.findViewById(R.id.tv_activity_description);
            tvReward = itemView.findViewById(R.id.tv_reward);
            ivRewarded = itemView.findViewById(R.id.iv_rewarded);
            // The position is read at click time, so it follows later moves; it can be
            // NO_POSITION, which getItemData turns into null.
            itemView.setOnClickListener(v -> listener.onItemClick(v,getAbsoluteAdapterPosition()));
        }
    }

    public class NativeAdViewHolder extends RecyclerView.ViewHolder {
        TemplateView tvTemplate;
        ImageView ivPlaceHolder;

        public NativeAdViewHolder(View itemView) {
            super(itemView);
            tvTemplate = itemView.findViewById(R.id.ad_template);
            ivPlaceHolder = itemView.findViewById(R.id.ad_placeholder);
        }
    }
}
