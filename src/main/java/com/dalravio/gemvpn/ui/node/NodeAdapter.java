/*
 * Renders a mixed list of NodeBaseBean rows, using each bean's type field both as the RecyclerView
 * view type and to choose the binding: 2 is a single node, 3 a country group, 4 a native ad slot,
 * and any other value a section header. onCreateViewHolder and onBindViewHolder must agree on this
 * mapping, because onBindViewHolder casts both the holder and the bean to the classes chosen for
 * that type. Row clicks go to one shared listener with the holder's adapter position. The list is
 * held by reference and can be swapped through reloadData.
 */
package com.dalravio.gemvpn.ui.node;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.ads.nativetemplates.TemplateView;
import com.dalravio.gemvpn.R;
import com.dalravio.gemvpn.ad.AdConstant;
import com.dalravio.gemvpn.managers.NodeManager;
import com.dalravio.gemvpn.managers.UIManager;
import com.dalravio.gemvpn.models.CountryNodeBean;
import com.dalravio.gemvpn.models.NodeBaseBean;
import com.dalravio.gemvpn.models.NodeBean;
import com.dalravio.gemvpn.ui.listener.OnRecyclerViewItemClickListener;
import com.dalravio.gemvpn.utils.FileUtils;
import com.dalravio.gemvpn.utils.StringUtils;

import java.util.List;
import java.util.Locale;

public class NodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<NodeBaseBean> mNodeList;
    private OnRecyclerViewItemClickListener mClickItemListener;

    /**
     * Stores the list by reference, not as a copy; callers look rows up by position in their click
     * handlers, so their list must match the one displayed here.
     */
    public NodeAdapter(Context context, List<NodeBaseBean> list, OnRecyclerViewItemClickListener listener) {
        mContext = context;
        mNodeList = list;
        mClickItemListener = listener;
    }

    /**
     * Returns null for a null list or a position outside 0..size-1; with 3 rows, both -1 and 3
     * give null.
     */
    public NodeBaseBean getItemData(int position) {
        return ((mNodeList == null) || position > mNodeList.size() - 1 || position < 0) ? null : mNodeList.get(position);
    }

    /**
     * notifyDataSetChanged redraws every row, since the new list may differ at any position or in
     * length.
     */
    public void reloadData(List<NodeBaseBean> list) {
        mNodeList = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // The default branch handles type 0, type 1 and any unknown type, so every type gets a
        // holder.
        switch (viewType) {
            case 2: {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_node, parent, false);
                viewHolder = new NodeViewHolder(v, mClickItemListener);
            } break;
            case 3: {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_node_country, parent, false);
                viewHolder = new CountryViewHolder(v, mClickItemListener);
            } break;
            case 4: {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_node_ad, parent, false);
                viewHolder = new NativeAdViewHolder(v, mClickItemListener);
            } break;
            default: {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_node_section, parent, false);
                viewHolder = new SectionViewHolder(v);
            }
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Unlike getItemData, this indexes the list directly, so the list must be non-null and the
        // position in range.
        final NodeBaseBean item = mNodeList.get(position);
        switch (item.type) {
            case 2: {
                NodeBean data = (NodeBean)item;
                // The flag path is built from "flag/", the country code lower-cased with
                // Locale.ROOT so the device language cannot change it, and ".png".
                Bitmap bitmap = FileUtils.getImageFromAssetsFile(mContext,
                        StringUtils.join(new String[]{"flag/", data.country.toLowerCase(Locale.ROOT), ".png"}));
                NodeViewHolder nodeViewHolder = (NodeViewHolder)holder;
                nodeViewHolder.ivFlag.setImageBitmap(bitmap);

                // Falls back to the country display name when the node has no name of its own.
                String name = data.name == null?data.country_display:data.name;
                nodeViewHolder.tvName.setText(name);

                NodeBean node = NodeManager.getInstance().getCurrentSelectNode();
                // The tick shows only when the currently selected node has the same pk as this
                // row.
                boolean isSelect = (node != null && node.pk == data.pk);
                nodeViewHolder.ivSelectIcon.setVisibility(isSelect ? View.VISIBLE : View.GONE);
                // A fresh tag adapter is set on every bind, so a recycled holder never keeps the
                // tags of a previous row.
                NodeTagAdapter nodeTagAdapter = new NodeTagAdapter(mContext, data.tags);
                nodeViewHolder.mTagListView.setAdapter(nodeTagAdapter);
            } break;
            case 3: {
                CountryNodeBean data = (CountryNodeBean)item;
                Bitmap bitmap = FileUtils.getImageFromAssetsFile(mContext,
                        StringUtils.join(new String[]{"flag/", data.country.toLowerCase(Locale.ROOT), ".png"}));
                CountryViewHolder countryViewHolder = (CountryViewHolder)holder;
                countryViewHolder.ivFlag.setImageBitmap(bitmap);
                // Label is the display name followed by the node count in parentheses, for example
                // a group of 5 nodes ends in "(5)".
                String name = StringUtils.join(new String[]{data.country_display, "(" + data.nodeList.size() +")"});
                countryViewHolder.tvName.setText(name);
            } break;
            case 4: {
                final NativeAdViewHolder nativeAdViewHolder = (NativeAdViewHolder)holder;
                // Resets to the placeholder first, because a recycled holder may still show a
                // previous ad.
                nativeAdViewHolder.ivPlaceHolder.setVisibility(View.VISIBLE);
                nativeAdViewHolder.tvTemplate.setVisibility(View.GONE);
                UIManager.showAdWithType(AdConstant.AdUnitType.Native, nativeAdViewHolder.tvTemplate, new AdConstant.ICompletedListener() {
                    @Override
                    public void complete(boolean success) {
                        // On failure the placeholder stays visible and the template stays hidden.
                        if (success) {
                            ((NativeAdViewHolder)holder).ivPlaceHolder.setVisibility(View.GONE);
                            ((NativeAdViewHolder)holder).tvTemplate.setVisibility(View.VISIBLE);
                        }
                    }
                });
            } break;
            default: {
                SectionViewHolder sectionViewHolder = (SectionViewHolder)holder;
                // Type 0 gets the optimal header text; every other type that reaches this branch
                // gets the country header.
                sectionViewHolder.tvName.setText(item.type==0 ? R.string.node_optimal : R.string.node_country);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mNodeList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's type is returned unchanged, which ties the case values in onCreateViewHolder
        // to the bean types.
        return mNodeList.get(position).type;
    }

    /**
     * No click listener is attached, so taps on section headers never reach the shared listener.
     */
    public class SectionViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;

        public SectionViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.section_name);
        }
    }

    public class CountryViewHolder extends RecyclerView.ViewHolder {
        ImageView ivFlag;
        TextView tvName;

        public CountryViewHolder(View itemView, final OnRecyclerViewItemClickListener listener) {
            super(itemView);
            ivFlag = itemView.findViewById(R.id.country_flag);
            tvName = itemView.findViewById(R.id.country_name);
            // The position is read when the click happens, not when the holder is created, so it
            // reflects the holder's current place in the list.
            itemView.setOnClickListener(v -> listener.onItemClick(v, getAbsoluteAdapterPosition()));
        }
    }

    public class NativeAdViewHolder extends RecyclerView.ViewHolder {
        TemplateView tvTemplate;
        ImageView ivPlaceHolder;

        public NativeAdViewHolder(View itemView, final OnRecyclerViewItemClickListener listener) {
            super(itemView);
            tvTemplate = itemView.findViewById(R.id.ad_template);
            ivPlaceHolder = itemView.findViewById(R.id.ad_placeholder);
            // Ad rows also forward clicks, but both activities act only on types 2 and 3, so a tap
            // on an ad row does nothing there.
            itemView.setOnClickListener(v -> listener.onItemClick(v, getAbsoluteAdapterPosition()));
        }
    }

    public class NodeViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        ImageView ivFlag;
        ImageView ivSelectIcon;
        RecyclerView mTagListView;

        public NodeViewHolder(View itemView, final OnRecyclerViewItemClickListener listener) {
            super(itemView);

            tvName = itemView.findViewById(R.id.node_name);
            ivFlag = itemView.findViewById(R.id.node_flag);
            ivSelectIcon = itemView.findViewById(R.id.node_select_icon);
            mTagListView = itemView.findViewById(R.id.node_tag_list);
            // Tags scroll horizontally within the row; the inner class uses the outer adapter's
            // context.
            LinearLayoutManager manager = new LinearLayoutManager(mContext);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mTagListView.setLayoutManager(manager);

            itemView.setOnClickListener(v -> listener.onItemClick(v, getAbsoluteAdapterPosition()));
        }
    }
}
