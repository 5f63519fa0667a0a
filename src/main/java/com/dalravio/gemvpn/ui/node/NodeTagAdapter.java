/*
 * Shows a node's string tags as a horizontal row of text items, one item per array element, bound
 * by index.
 */
package com.dalravio.gemvpn.ui.node;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalravio.gemvpn.R;

public class NodeTagAdapter extends RecyclerView.Adapter<NodeTagAdapter.ViewHolder> {
    private Context mContext;
    private String[] mTagList;

    /**
     * Keeps the array by reference; getItemCount reads its length, so the array passed in must not
     * be null.
     */
    public NodeTagAdapter(Context context, String[] list) {
        mContext = context;
        mTagList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tag, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position is used directly as the array index.
        holder.tagName.setText(mTagList[position]);
    }

    @Override
    public int getItemCount() {
        return mTagList.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tagName;

        public ViewHolder(View itemView) {
            super(itemView);
            tagName = itemView.findViewById(R.id.item_tag_name);
        }
    }
}
