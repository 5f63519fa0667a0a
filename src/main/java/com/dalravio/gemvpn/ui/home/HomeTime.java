/*
 * Shows the user's remaining time in a home-screen panel and colours it by how much is left.
 * updateWithSeconds hides the panel for user type 20 and shows a formatted countdown for any other
 * type. It then turns the text and icon tint red under 30 days, or back to the layout's own text
 * colour otherwise.
 */
package com.dalravio.gemvpn.ui.home;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalravio.gemvpn.R;
import com.dalravio.gemvpn.utils.StringUtils;

public class HomeTime {
    private ViewGroup mVG;
    private TextView mTextViewTime;
    private ImageView mTimeIcon;

    private static final int RED_COLOR = Color.RED;
    /**
     * The constructor overwrites this with the text view's colour from the layout, so the literal
     * holds only until then.
     */
    private int normalColor = 0xff1681fb;

    public HomeTime(ViewGroup vg, View.OnClickListener listener){
        vg.setOnClickListener(listener);
        mVG = vg;
        mTextViewTime = vg.findViewById(R.id.time_left);
        mTimeIcon = vg.findViewById(R.id.time_icon);
        normalColor = mTextViewTime.getCurrentTextColor();
    }


    public void updateWithSeconds(long seconds, int userType){
        // Types 0 and 10 take the same path as any other type except 20. The colour below is set
        // even when the panel is hidden.
        switch (userType){
            case 0:
            case 10:
            {
                mVG.setVisibility(View.VISIBLE);
                Context context = mVG.getContext();
                mTextViewTime.setText(StringUtils.format_for_countdown_display(context, seconds));
                break;
            }
            case 20:
            {
                mVG.setVisibility(View.GONE);
                break;
            }
            default:
            {
                mVG.setVisibility(View.VISIBLE);
                Context context = mVG.getContext();
                mTextViewTime.setText(StringUtils.format_for_countdown_display(context, seconds));
            }
        }
        int newColor = isLessThan30Days(seconds) ? RED_COLOR : normalColor;
        mTextViewTime.setTextColor(newColor);
        mTimeIcon.setBackgroundTintList(ColorStateList.valueOf(newColor));
    }

    private boolean isLessThan30Days(long seconds){
        // 30*24*60*60 = 2,592,000 seconds. For example, 29 days (2,505,600) or any negative value
        // turns red, while exactly 30 days does not.
        return seconds < 30*24*60*60;
    }
}
