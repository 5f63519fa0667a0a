/*
 * Renders a settings list as RecyclerView rows, each described by a TeamCellModel holding a
 * CellType and a map of params. getItemViewType returns the type's number, and onCreateViewHolder
 * turns that number back into a CellType to pick a layout and view holder. onBindViewHolder then
 * reads type-specific keys from params into that holder. Row taps go to the listener given to the
 * constructor. Device rows also send delete-button taps to the listener from setDeleteListener,
 * which is read when each device holder is created.
 */
package com.dalravio.gemvpn.ui.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalravio.gemvpn.R;
import com.dalravio.gemvpn.models.team.TeamDeviceBean;
import com.dalravio.gemvpn.ui.listener.OnRecyclerViewItemClickListener;
import com.dalravio.gemvpn.utils.StringUtils;

import java.util.List;
import java.util.Map;

public class SettingsAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Each constant's number equals its position in declaration order, 0 to 11, and
     * onCreateViewHolder relies on this when it indexes values() with the view type; adding or
     * reordering constants must keep the two in step.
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

        private int value;
        CellType(int value) {
            this.value = value;
        }
    };

    private Context mContext;
    /**
     * Held by reference, not copied, so changes made to the caller's list show only after a notify
     * call such as the one in reloadData.
     */
    private  List<TeamCellModel> mModelList;
    private OnRecyclerViewItemClickListener mClickItemListener;
    /**
     * Starts null and is set only through setDeleteListener; it must be set before device rows are
     * created, since each ItemDeviceViewHolder keeps the value it was given.
     */
    private OnRecyclerViewItemClickListener mDeleteItemListener;

    public SettingsAdapter(Context context, List<TeamCellModel> modelList, OnRecyclerViewItemClickListener listener){
        super();
        mContext = context;
        mModelList = modelList;
        mClickItemListener = listener;
    }

    public void setDeleteListener(OnRecyclerViewItemClickListener listener) {
        mDeleteItemListener = listener;
    }

    /**
     * Returns null when the list is null or the position is outside 0 to size-1. For a list of 3,
     * position 3 fails 3 <= 2, and position -1 fails the lower bound; -1 is
     * RecyclerView.NO_POSITION, which a holder reports when its row has no adapter position.
     */
    public TeamCellModel getItemData(int position) {

        if (mModelList != null && position <= mModelList.size() - 1 && position >= 0) {
            return mModelList.get(position);
        }
        return  null;
    }

    /**
     * Replaces the list and redraws all rows, because notifyDataSetChanged carries no detail about
     * which rows changed.
     */
    public void reloadData(List<TeamCellModel> modelList) {
        mModelList = modelList;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder = null;

        // Works only because each CellType number equals its ordinal; a view type of 7 gives
        // values()[7], which is CellTypeDevice.
        CellType cellType = CellType.values()[viewType];
        switch (cellType) {
            case CellTypeName:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_team, parent, false);
                holder = new ItemTeamViewHolder(view, mClickItemListener);
                break;
            case CellTypeName1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_team_name, parent, false);
                holder = new ItemInfoViewHolder(view);
                break;
            case CellTypeInfo:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_team_info, parent, false);
                holder = new ItemInfoViewHolder(view);
                break;
            case CellTypeCapacity:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_team_capacity, parent, false);
                holder = new ItemCapacityViewHolder(view, mClickItemListener);
                break;
            case CellTypeServer:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_team_server, parent, false);
                holder = new ItemServerViewHolder(view, mClickItemListener);
                break;
            case CellTypeBlank:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_team_blank, parent, false);
                holder = new ItemBlankViewHolder(view);
                break;
            case CellTypeSection:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_team_section, parent, false);
                holder = new ItemSectionViewHolder(view);
                break;
            case CellTypeDevice:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_team_device, parent, false);
                holder = new ItemDeviceViewHolder(view, mClickItemListener, mDeleteItemListener);
                break;
            case CellTypeInvite:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_team_invite, parent, false);
                holder = new ItemInviteViewHolder(view, mClickItemListener);
                break;
            // Sign-in and sign-out rows share one layout and holder; onBindViewHolder tells them
            // apart by choosing the background.
            case CellTypeSignIn:
            case CellTypeSignOut:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_team_signinorout, parent, false);
                holder = new ItemSignInOrOutViewHolder(view, mClickItemListener);
                break;
            // Tail blank rows use their own layout but the same empty holder as CellTypeBlank.
            case CellTypeTailBlank:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_team_tailblank, parent, false);
                holder = new ItemBlankViewHolder(view);
                break;
            default:break;
        }
        return holder;
    }

    /**
     * Reads values from params by key and casts them to the types each row expects, so whoever
     * builds a TeamCellModel must store values of those types under those keys. Server, invite and
     * both blank rows bind nothing and reach default.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        TeamCellModel model = mModelList.get(position);

        switch (model.type) {
            case CellTypeName:
                // isManager must be a Boolean present in params, since the ternary below unboxes
                // it; when it is false, GONE removes the edit icon from the layout.
                Boolean isManager = (Boolean)model.params.get("isManager");
                String name = (String)model.params.get("name");

                ItemTeamViewHolder vh = (ItemTeamViewHolder)holder;
                vh.tvName.setText(name);
                vh.ivEditIcon.setVisibility(isManager ? View.VISIBLE : View.GONE);
                break;

            case CellTypeName1:
            case CellTypeInfo:
                // icon holds a drawable resource id, which is set as the icon's background; name
                // and content fill the two text views.
                Integer icon = (Integer)model.params.get("icon");
                String title = (String)model.params.get("name");
                String content = (String)model.params.get("content");

                ItemInfoViewHolder vh1 = (ItemInfoViewHolder)holder;
                vh1.ivIcon.setBackgroundResource(icon);
                vh1.tvName.setText(title);
                vh1.tvContent.setText(content);
                break;
            case CellTypeCapacity:
                String capacity = (String)model.params.get("name");
                ((ItemCapacityViewHolder)holder).tvName.setText(capacity);
                break;

            case CellTypeSection:
                String sname = (String)model.params.get("name");
                ((ItemSectionViewHolder)holder).tvName.setText(sname);
                break;

            case CellTypeDevice:
                // The device entry is converted to a TeamDeviceBean; if that gives null, the
                // method returns without touching the row's views.
                TeamDeviceBean bean = StringUtils.objectToModel(model.params.get("device"), TeamDeviceBean.class);
                if (bean == null) {
                    return;
                }
                String device_string_name = bean.team_info;
                // Falls back to device_info when team_info is null or empty: a team_info of ""
                // with a device_info of "phone-1" shows phone-1.
                if (device_string_name == null || device_string_name.isEmpty()) {
                    device_string_name = bean.device_info;
                }
                ((ItemDeviceViewHolder)holder).tvName.setText(device_string_name);
                break;
            case CellTypeSignIn:
            case CellTypeSignOut:
                String signname = (String) model.params.get("name");
                String slog = (String) model.params.get("slog");
                ItemSignInOrOutViewHolder vh2 = (ItemSignInOrOutViewHolder)holder;
                // Sign-in rows get the ok drawable and sign-out rows the cancel drawable, set as
                // the background of the button layout.
                int resourceId = model.type == CellType.CellTypeSignIn ? R.drawable.layer_vip_ok_cornel : R.drawable.layer_vip_cancel_cornel;
                vh2.rl.setBackgroundResource(resourceId);
                vh2.tvName.setText(signname);
                vh2.tvSlog.setText(slog);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Unlike getItemData, this has no null check, so the list given to the constructor or to
        // reloadData must not be null.
        return mModelList.size();
    }

    @Override
    public int getItemViewType(int position) {

        TeamCellModel model = mModelList.get(position);
        return model.type.value;
    }

    /**
     * Pairs a row type with a raw Map whose keys depend on the type, as onBindViewHolder reads
     * them: name, isManager, icon, content, device or slog.
     */
    public static class TeamCellModel {
        public CellType type;
        public Map params;

        public TeamCellModel(CellType t, Map p) {
            type = t;
            params = p;
        }
    }

    /**
     * Team name row; the edit icon shows only for managers, and a tap reports the row's current
     * position to the click listener.
     */
    public class ItemTeamViewHolder extends RecyclerView.ViewHolder
    {
        TextView tvName;
        ImageView ivEditIcon;

        public ItemTeamViewHolder(View itemView, OnRecyclerViewItemClickListener listener) {
            super(itemView);
            tvName = itemView.findViewById(R.id.item_team_name);
            ivEditIcon = itemView.findViewById(R.id.item_team_edit);

            itemView.setOnClickListener(v -> {
                listener.onItemClick(v, getAbsoluteAdapterPosition());
            });

        }
    }

    /**
     * Used for both CellTypeName1 and CellTypeInfo rows; it sets no click listener, so these rows
     * report no taps.
     */
    public class ItemInfoViewHolder extends RecyclerView.ViewHolder
    {
        ImageView ivIcon;
        TextView tvName;
        TextView tvContent;

        public ItemInfoViewHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.item_info_icon);
            tvName = itemView.findViewById(R.id.item_info_name);
            tvContent = itemView.findViewById(R.id.item_info_content);
        }
    }

    /**
     * Capacity row; a tap reports the position to the same click listener that the other tappable
     * rows use.
     */
    public class ItemCapacityViewHolder extends RecyclerView.ViewHolder
    {
        TextView tvName;
        public ItemCapacityViewHolder(View itemView, OnRecyclerViewItemClickListener listener) {
            super(itemView);
            tvName = itemView.findViewById(R.id.item_capactity_name);

            itemView.setOnClickListener(v -> {
                listener.onItemClick(v, getAbsoluteAdapterPosition());
            });
        }
    }

    /**
     * Server row; a tap reports the position to the click listener.
     */
    public class ItemServerViewHolder extends RecyclerView.ViewHolder
    {
        TextView tvName;
        public ItemServerViewHolder(View itemView, OnRecyclerViewItemClickListener listener) {
            super(itemView);
            tvName = itemView.findViewById(R.id.item_server_name);

            itemView.setOnClickListener(v -> {
                listener.onItemClick(v, getAbsoluteAdapterPosition());
            });
        }
    }

    /**
     * Shared by blank and tail blank rows; it only wraps the view.
     */
    public class ItemBlankViewHolder extends RecyclerView.ViewHolder
    {
        public ItemBlankViewHolder(View itemView) { super(itemView);}
    }

    public class ItemSectionViewHolder extends RecyclerView.ViewHolder
    {
        TextView tvName;
        public ItemSectionViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.item_section_name);
        }
    }

    /**
     * Device row with two tap targets: the whole row goes to the click listener and the delete
     * button to the delete listener, both with the same adapter position.
     */
    public class ItemDeviceViewHolder extends RecyclerView.ViewHolder
    {
        TextView tvName;
        RelativeLayout deleteLayout;
        public ItemDeviceViewHolder(View itemView, OnRecyclerViewItemClickListener clickListener, OnRecyclerViewItemClickListener deleteListener) {
            super(itemView);
            tvName = itemView.findViewById(R.id.device_name);
            deleteLayout = itemView.findViewById(R.id.device_btn_delete);
            itemView.setOnClickListener(v -> {
                clickListener.onItemClick(v, getAbsoluteAdapterPosition());
            });

            deleteLayout.setOnClickListener(v -> {
                deleteListener.onItemClick(v, getAbsoluteAdapterPosition());
            });
        }
    }

    /**
     * Invite row whose text view is looked up under the device_name id; a tap reports the position
     * to the click listener.
     */
    public class ItemInviteViewHolder extends RecyclerView.ViewHolder
    {
        TextView tvName;
        public ItemInviteViewHolder(View itemView, OnRecyclerViewItemClickListener listener) {
            super(itemView);
            tvName = itemView.findViewById(R.id.device_name);

            itemView.setOnClickListener(v -> {
                listener.onItemClick(v, getAbsoluteAdapterPosition());
            });
        }
    }

    /**
     * Used for both sign-in and sign-out rows; rl is the button layout whose background
     * onBindViewHolder switches, and tvSlog shows the slog param.
     */
    public class ItemSignInOrOutViewHolder extends RecyclerView.ViewHolder
    {
        RelativeLayout rl;
        TextView tvName;
        TextView tvSlog;

        public ItemSignInOrOutViewHolder(View itemView, OnRecyclerViewItemClickListener listener) {
            super(itemView);
            rl = itemView.findViewById(R.id.signinorout_btn);
            tvName = itemView.findViewById(R.id.signinorout_name);
            tvSlog = itemView.findViewById(R.id.signinorout_slog);

            itemView.setOnClickListener(v -> {
                listener.onItemClick(v, getAbsoluteAdapterPosition());
            });
        }
    }

}
