/*
 * Supplies the rows of the home side menu to a RecyclerView. Each Model holds an icon, a name
 * string, an optional tag string and the action a tap stands for. Rows are inflated from
 * item_slide_info and bound from the list by position. Each ViewHolder forwards taps to the
 * listener with the row's adapter position and leaves the action to the caller.
 */
package com.dalravio.gemvpn.ui.home;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalravio.gemvpn.R;
import com.dalravio.gemvpn.ui.listener.OnRecyclerViewItemClickListener;

import java.util.List;

public class HomeSlideAdapter extends RecyclerView.Adapter<HomeSlideAdapter.ViewHolder> {

    public enum ActionType{
        ActionType2VIP,
        ActionType2Team,
        ActionType2FreeTime,
        ActionType2Feedback
    }

    public static class Model{
        public Model(int icon, int nameID, int tagID, ActionType action){
            iconResId = icon;
            nameResId = nameID;
            tagResId = tagID;
            actionType = action;
        }

        public int iconResId;
        public int nameResId;
        /**
         * A string resource id for the tag badge, or -1 for no badge.
         */
        public int tagResId;
        public ActionType actionType;
    }

    private Context mContext;
    private OnRecyclerViewItemClickListener mClickItemListener;
    private List<Model> mModelList;

    public HomeSlideAdapter(Context context, List<Model> list
            , OnRecyclerViewItemClickListener clickItemListener) {
        mContext = context;
        mModelList = list;
        mClickItemListener = clickItemListener;
    }

    public Model getItemData(int index){
        // Returns null for a null list or an index outside 0..size-1, such as index 4 in a
        // four-item list.
        if (mModelList!=null && index<=(mModelList.size()-1) && index>=0){
            return mModelList.get(index);
        }
        return null;
    }

    public void reloadData(List<Model> modelList){
        // Keeps the given list reference rather than a copy and redraws every row.
        mModelList = modelList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_slide_info, parent, false);
        return new ViewHolder(v, mClickItemListener);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Model model = mModelList.get(position);
        holder.ivIcon.setBackgroundResource(model.iconResId);
        // DST mode draws only the drawable itself, so any background tint is ignored for the VIP
        // and Team icons. Other rows get the default SRC_IN back, as a holder may be reused.
        if (model.actionType==ActionType.ActionType2Team || model.actionType==ActionType.ActionType2VIP){
            holder.ivIcon.setBackgroundTintMode(PorterDuff.Mode.DST);
        } else {
            holder.ivIcon.setBackgroundTintMode(PorterDuff.Mode.SRC_IN);
        }
        holder.tvName.setText(model.nameResId);

        // -1 marks a row with no tag. INVISIBLE rather than GONE keeps the badge's space, so the
        // row layout does not shift.
        boolean hasTag = (model.tagResId!=-1);

        holder.rlTag.setVisibility(hasTag?View.VISIBLE:View.INVISIBLE);
        if (hasTag){
            holder.tvTag.setText(model.tagResId);
        }

    }

    @Override
    public int getItemCount() {
        return mModelList.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        ImageView ivIcon;
        TextView tvTag;
        RelativeLayout rlTag;

        public ViewHolder(View itemView, OnRecyclerViewItemClickListener mListener) {
            super(itemView);
            tvName = itemView.findViewById(R.id.item_name);
            ivIcon = itemView.findViewById(R.id.item_icon);
            tvTag = itemView.findViewById(R.id.item_tag_name);
            rlTag = itemView.findViewById(R.id.item_tag);

            // The position is read when the row is tapped, not when it is bound, so it stays
            // correct after items move.
            itemView.setOnClickListener(v -> mListener.onItemClick(v, getAbsoluteAdapterPosition()));
        }
    }


}
