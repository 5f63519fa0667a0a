/*
 * Shows the selected node in a home-screen panel: a flag image loaded from assets and the node's
 * display name, with the whole panel as one click target. updateWithNode hides the panel for a
 * null node and otherwise fills both views.
 */
package com.dalravio.gemvpn.ui.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalravio.gemvpn.R;
import com.dalravio.gemvpn.models.NodeBean;
import com.dalravio.gemvpn.utils.FileUtils;
import com.dalravio.gemvpn.utils.StringUtils;

import java.util.Locale;

public class HomeNode {
    private Context mContext;
    private ViewGroup mVG;
    private ImageView mNodeFlag;
    private TextView mNodeName;

    public HomeNode(ViewGroup vg, View.OnClickListener clickListener){
        vg.setOnClickListener(clickListener);
        mVG = vg;
        mContext = vg.getContext();
        mNodeFlag = vg.findViewById(R.id.node_flag);
        mNodeName = vg.findViewById(R.id.node_name);
    }

    public void updateWithNode(NodeBean nodeBean) {
        if (nodeBean==null){
            mVG.setVisibility(View.GONE);
            return;
        }
        mVG.setVisibility(View.VISIBLE);
        // Builds the asset path from the lower-cased country code, so "US" gives flag/us.png.
        // Locale.ROOT keeps the lowering the same under any device locale.
        String assetsName = StringUtils.join(new String[]{"flag/", nodeBean.country.toLowerCase(Locale.ROOT), ".png"});
        Bitmap bitmap = FileUtils.getImageFromAssetsFile(mContext, assetsName);
        mNodeFlag.setImageBitmap(bitmap);

        // Falls back to country_display only when name is null; an empty name is shown as it is.
        String name = (nodeBean.name==null)?nodeBean.country_display:nodeBean.name;
        mNodeName.setText(name);
    }
}
