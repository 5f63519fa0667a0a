/*
 * Stand-in for the Vungle SDK, which is not available here. A banner that is an empty
 * FrameLayout.
 */
package com.vungle.warren;

import android.content.Context;
import android.widget.FrameLayout;

public class VungleBanner extends FrameLayout {

    public VungleBanner(Context context) {
        super(context);
    }
}
