/*
 * Drives a RecyclerView of team screen rows from a list of TeamCellModel entries, each pairing a
 * CellType with a string-keyed map of values. getItemViewType passes the row's CellType value to
 * RecyclerView. onCreateViewHolder turns that number back into a CellType to pick a layout and
 * holder class. onBindViewHolder then reads the map keys that type expects into the holder's
 * views. Row taps and device delete taps reach the listeners as adapter positions, which the
 * caller can turn back into a model with getItemData.
 */
package com.dalravio.gemvpn.ui.team;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dalravio.gemvpn.R;
import com.dalravio.gemvpn.models.team.TeamDeviceBean;
import com.dalravio.gemvpn.ui.listener.OnRecyclerViewItemClickListener;
import com.dalravio.gemvpn.utils.StringUtils;

import java.util.List;
import java.util.Map;

public class TeamAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Each constant's value equals its declaration index, 0 to 11. onCreateViewHolder relies on
     * this by indexing values() with the view type. Reordering the constants, or giving one a
     * value that differs from its index, would inflate the wrong layout or throw
     * ArrayIndexOutOfBoundsException.
     */
    public enum CellType {
        CellTypeName(0),
        CellTypeName1(1),
        CellTypeInfo(2),
        CellTypeCapacity(3),
        CellTypeServer(4),
        CellTypeBlank(5),
        CellTypeSection(6),
        CellTypeDevice(7),
        CellTypeInvite(8),
        CellTypeSignIn(9),
        CellTypeSignOut(10),
        CellTypeTailBlank(11);

        private int value = 0;

    CellType(int value) {
        this.value = value;
    }
}

    /**
     * One row of the list. type selects both the layout and the binding. params carries the row's
     * values under the keys onBindViewHolder reads for that type: name, icon, content, isManager,
     * slog or device.
     */
    public static class TeamCellModel  {

        public CellType type;
        public Map params;

        public TeamCellModel(TeamAdapter.CellType type, Map params) {
            this.type = type;
            this.params = params;
        }
    }

    private Context mContext;
    /**
     * The caller's list is held by reference. After changing it in place, the caller must notify
     * the adapter or call reloadData before the rows redraw.
     */
    private List<TeamCellModel> mModelList;
    private OnRecyclerViewItemClickListener mClickItemListener;
    /**
     * Each device row holder captures this listener when it is created. setDeleteListener must
     * therefore run before device rows are first built, because holders already made keep the
     * listener they were given.
     */
    private OnRecyclerViewItemClickListener mDeleteItemListener;

    public TeamAdapter(Context context, List<TeamCellModel> modelList, OnRecyclerViewItemClickListener clickListener) {
        this.mContext = context;
        this.mModelList = modelList;
        this.mClickItemListener = clickListener;
    }
    public void setDeleteListener(OnRecyclerViewItemClickListener listener){
        this.mDeleteItemListener = listener;
    }
    /**
     * Returns null instead of throwing when the list is null or the position falls outside
     * 0..size-1. A click that reports RecyclerView.NO_POSITION (-1), which
     * getAbsoluteAdapterPosition gives for a row no longer in the adapter, therefore yields null,
     * and listeners should check for it.
     */
    public TeamCellModel getItemData(int position){
        if (mModelList != null && position <= mModelList.size() - 1 && position >= 0) {
            return mModelList.get(position);
        } else {
            return null;
        }
    }
    /**
     * Swaps in the new list and rebinds every row. notifyDataSetChanged tells RecyclerView nothing
     * about which rows changed, so no item animations run.
     */
    public void reloadData(List<TeamCellModel> modelList){
        this.mModelList = modelList;
        notifyDataSetChanged();
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is the CellType value from getItemViewType, used here as an index into
        // values(). See CellType for why the two must match.
        TeamAdapter.CellType type = TeamAdapter.CellType.values()[viewType];

        RecyclerView.ViewHolder holder = null;
        // Every constant has a case, so holder is never null on return. Name1 and Info share
        // ItemInfoViewHolder with different layouts. Blank and TailBlank share ItemBlankViewHolder
        // with different layouts. SignIn and SignOut share one layout, which onBindViewHolder
        // recolors.
        switch (type) {
            case CellTypeName:
            {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_team, parent, false);
                holder = new ItemTeamViewHolder(itemView, mClickItemListener);
                break;
            }
            case CellTypeName1:
            {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_team_name, parent, false);
                holder = new ItemInfoViewHolder(itemView);
                break;
            }
            case CellTypeInfo:
            {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_team_info, parent, false);
                holder = new ItemInfoViewHolder(itemView);
                break;
            }
            case CellTypeCapacity:
            {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_team_capacity, parent, false);
                holder = new ItemCapacityViewHolder(itemView, mClickItemListener);
                break;
            }
            case CellTypeServer:
            {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_team_server, parent, false);
                holder = new ItemServerViewHolder(itemView, mClickItemListener);
                break;
            }
            case CellTypeBlank:
            {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_team_blank, parent, false);
                holder = new ItemBlankViewHolder(itemView);
                break;
            }
            case CellTypeSection:
            {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_team_section, parent, false);
                holder = new ItemSectionViewHolder(itemView);
                break;
            }
            case CellTypeDevice:
            {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_team_device, parent, false);
                holder = new ItemDeviceViewHolder(itemView, mClickItemListener, mDeleteItemListener);
                break;
            }
            case CellTypeInvite:
            {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_team_invite, parent, false);
                holder = new ItemInviteViewHolder(itemView, mClickItemListener);
                break;
            }
            case CellTypeSignIn:
            case CellTypeSignOut:
            {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_team_signinorout, parent, false);
                holder = new ItemSignInOrOutViewHolder(itemView, mClickItemListener);
                break;
            }
            case CellTypeTailBlank:
            {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_team_tailblank, parent, false);
                holder = new ItemBlankViewHolder(itemView);
                break;
            }
            default:
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Each holder is cast to the class onCreateViewHolder built for the same type. Type and
        // holder class must stay paired in both switches, or the cast throws ClassCastException.
        TeamCellModel model = mModelList.get(position);
        switch (model.type) {
            case CellTypeName: {

                // isManager is unboxed in the visibility check, so a Name row without that key
                // throws NullPointerException. The edit icon shows only for managers and is
                // removed from layout otherwise.
                Boolean isManager = (Boolean) model.params.get("isManager");
                String name = (String) model.params.get("name");
                ItemTeamViewHolder viewHolder = (ItemTeamViewHolder)holder;
                viewHolder.tvName.setText(name);
                viewHolder.ivEditIcon.setVisibility(isManager ? View.VISIBLE : View.GONE);
                break;
            }

            case CellTypeName1:
            case CellTypeInfo:
            {
                // icon must be a drawable resource id stored as an Integer, and a missing key
                // fails on unboxing. It is applied as the view's background, not its image source.
                int icon = (Integer)model.params.get("icon");
                String name = (String) model.params.get("name");
                String content = (String) model.params.get("content");
                ItemInfoViewHolder viewHolder = (ItemInfoViewHolder)holder;
                viewHolder.ivIcon.setBackgroundResource(icon);
                viewHolder.tvName.setText(name);
                viewHolder.tvContent.setText(content);
                break;
            }
            case CellTypeCapacity:
            {
                String name = (String) model.params.get("name");
                ItemCapacityViewHolder viewHolder = (ItemCapacityViewHolder)holder;
                viewHolder.tvName.setText(name);
                break;
            }
            case CellTypeDevice:
            {
                // StringUtils.objectToModel converts the device entry to a TeamDeviceBean. When
                // that yields null, the row keeps whatever text its recycled holder last showed.
                TeamDeviceBean bean = StringUtils.objectToModel(model.params.get("device"), TeamDeviceBean.class);
                if (bean == null) return;
                String info = bean.team_info;
                // The team label wins over the device label unless it is null or empty. For
                // example, team_info "" with device_info "phone-1" shows "phone-1".
                String name = (info == null || info.isEmpty()) ? bean.device_info : info;
                ItemDeviceViewHolder viewHolder = (ItemDeviceViewHolder)holder;
                viewHolder.tvName.setText(name);
                break;
            }
            case CellTypeSection:
            {
                String name = (String) model.params.get("name");
                ItemSectionViewHolder viewHolder = (ItemSectionViewHolder)holder;
                viewHolder.tvName.setText(name);
                break;
            }
            case CellTypeSignIn:
            case CellTypeSignOut:
            {
                String name = (String) model.params.get("name");
                String slog = (String) model.params.get("slog");
                // Both types use the same layout, and only this background drawable tells sign-in
                // from sign-out.
                int bgResource = model.type == CellType.CellTypeSignIn ? R.drawable.layer_vip_ok_cornel : R.drawable.layer_vip_cancel_cornel;
                ItemSignInOrOutViewHolder viewHolder = (ItemSignInOrOutViewHolder)holder;
                viewHolder.rl.setBackgroundResource(bgResource);
                viewHolder.tvName.setText(name);
                viewHolder.tvSlog.setText(slog);
                break;
            }
            // Server, Invite, Blank and TailBlank rows bind no data here and show their layouts as
            // inflated.
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Expects a non-null list, unlike getItemData.
        return mModelList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mModelList.get(position).type.value;
    }



    /**
     * The whole row is clickable. The position is read at click time, so it stays correct after
     * rows above it move.
     */
    public class ItemTeamViewHolder extends RecyclerView.ViewHolder{
        TextView tvName;
        ImageView ivEditIcon;
        public ItemTeamViewHolder(@NonNull View itemView, OnRecyclerViewItemClickListener listener) {
            super(itemView);
            tvName = itemView.findViewById(R.id.item_team_name);
            ivEditIcon = itemView.findViewById(R.id.item_team_edit);
            itemView.setOnClickListener(v -> listener.onItemClick(v, getAbsoluteAdapterPosition()));
        }
    }
    /**
     * Shared by Name1 and Info rows, which have no click handling.
     */
    public class ItemInfoViewHolder extends RecyclerView.ViewHolder{
        ImageView ivIcon;
        TextView tvName;
        TextView tvContent;
        public ItemInfoViewHolder(@NonNull View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.item_info_icon);
            tvName = itemView.findViewById(R.id.item_info_name);
            tvContent = itemView.findViewById(R.id.item_info_content);
        }
    }
    public class ItemCapacityViewHolder extends RecyclerView.ViewHolder{
        TextView tvName;
        public ItemCapacityViewHolder(@NonNull View itemView, OnRecyclerViewItemClickListener listener) {
            super(itemView);
            tvName = itemView.findViewById(R.id.item_capactity_name);
            itemView.setOnClickListener(v -> listener.onItemClick(v, getAbsoluteAdapterPosition()));
        }
    }
    public class ItemServerViewHolder extends RecyclerView.ViewHolder{
        TextView tvName;
        public ItemServerViewHolder(@NonNull View itemView, OnRecyclerViewItemClickListener listener) {
            super(itemView);
            tvName = itemView.findViewById(R.id.item_server_name);
            itemView.setOnClickListener(v -> listener.onItemClick(v, getAbsoluteAdapterPosition()));
        }
    }
    /**
     * Used for both spacer types. It finds no views and sets no listener.
     */
    public class ItemBlankViewHolder extends RecyclerView.ViewHolder{
        public ItemBlankViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
    public class ItemSectionViewHolder extends RecyclerView.ViewHolder{
        TextView tvName;
        public ItemSectionViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.item_section_name);
        }
    }
    /**
     * A row tap goes to the click listener, and a tap on the delete area goes to the delete
     * listener, each with the same current position.
     */
    public class ItemDeviceViewHolder extends RecyclerView.ViewHolder{
        TextView tvName;
        RelativeLayout deleteLayout;
        public ItemDeviceViewHolder(@NonNull View itemView, OnRecyclerViewItemClickListener listener, OnRecyclerViewItemClickListener deleteListener) {
            super(itemView);
            tvName = itemView.findViewById(R.id.device_name);
            deleteLayout = itemView.findViewById(R.id.device_btn_delete);
            itemView.setOnClickListener(v -> listener.onItemClick(v, getAbsoluteAdapterPosition()));
            deleteLayout.setOnClickListener(v -> deleteListener.onItemClick(v, getAbsoluteAdapterPosition()));
        }
    }
    public class ItemInviteViewHolder extends RecyclerView.ViewHolder{
        TextView tvName;
        public ItemInviteViewHolder(@NonNull View itemView, OnRecyclerViewItemClickListener listener) {
            super(itemView);
            tvName = itemView.findViewById(R.id.device_name);
            itemView.setOnClickListener(v -> listener.onItemClick(v, getAbsoluteAdapterPosition()));
        }
    }
    /**
     * Serves both SignIn and SignOut rows. The listener can tell them apart by the model type at
     * the reported position.
     */
    public class ItemSignInOrOutViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout rl;
        TextView tvName;
        TextView tvSlog;
        public ItemSignInOrOutViewHolder(@NonNull View itemView, OnRecyclerViewItemClickListener listener) {
            super(itemView);
            rl = itemView.findViewById(R.id.signinorout_btn);
            tvName = itemView.findViewById(R.id.signinorout_name);
            tvSlog = itemView.findViewById(R.id.signinorout_slog);
            itemView.setOnClickListener(v -> listener.onItemClick(v, getAbsoluteAdapterPosition()));
        }
    }
}
