/*
 * Draws the home connect button from the VPN status: an on or off image when the status is
 * settled, and a loading indicator in place of the image while connecting or disconnecting. The
 * whole group is the click target. The indicator takes its colour from the toggle image's
 * background tint at construction.
 */
package com.dalravio.gemvpn.ui.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalravio.gemvpn.R;
import com.dalravio.gemvpn.managers.VPNHelper;
import com.dalravio.vpnbase.avi.AVLoadingIndicatorView;

public class HomeToggle {
    private ImageView mImageViewToggle;
    private AVLoadingIndicatorView mIndicatorView;

    public HomeToggle(ViewGroup vg, View.OnClickListener listener){
        vg.setOnClickListener(listener);
        mImageViewToggle = vg.findViewById(R.id.toggle);
        mIndicatorView = vg.findViewById(R.id.toggle_loading);
        // The tint's default colour is read once, so later tint changes on the image are not
        // followed.
        mIndicatorView.setIndicatorColor(mImageViewToggle.getBackgroundTintList().getDefaultColor());
    }

    public void updateStatus(VPNHelper.Status status){
        switch (status) {
            case ON: {
                mImageViewToggle.setVisibility(View.VISIBLE);
                mImageViewToggle.setBackgroundResource(R.drawable.img_toggle_on);
                mIndicatorView.setVisibility(View.GONE);
                mIndicatorView.hide();
                break;
            }
            case OFF:{
                mImageViewToggle.setVisibility(View.VISIBLE);
                mImageViewToggle.setBackgroundResource(R.drawable.img_toggle_off);
                mIndicatorView.setVisibility(View.GONE);
                mIndicatorView.hide();
                break;
            }
            // Both transitional states look the same: the image is hidden and the indicator is
            // shown.
            case DISCONNECTING:
            case CONNECTING:{
                mImageViewToggle.setVisibility(View.GONE);
                mIndicatorView.setVisibility(View.VISIBLE);
                if (!mIndicatorView.isShown()){
                    mIndicatorView.show();
                }
                break;
            }
        }
    }
}
