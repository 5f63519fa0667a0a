/*
 * Stand-in for the Unity mediation SDK, which is not available here. A banner that is an empty
 * FrameLayout.
 */
package com.unity3d.mediation;

import android.content.Context;
import android.widget.FrameLayout;

public class BannerAdView extends FrameLayout {

    public BannerAdView(Context context) {
        super(context);
    }
}
