/*
 * A RecyclerView whose fling gestures can be switched off at runtime; while the flag is cleared,
 * fling requests are dropped and report false, so a released drag does not keep scrolling.
 */
package com.dalravio.gemvpn.ui.vip;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class FlingRecycleView extends RecyclerView {

    /**
     * Starts true, so the view flings like a plain RecyclerView until setFlingAble(false) is
     * called.
     */
    private boolean mIsFlingAble = true;

    public FlingRecycleView(@NonNull Context context) {
        super(context);
    }

    public FlingRecycleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FlingRecycleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setFlingAble(boolean flingAble) {
        this.mIsFlingAble = flingAble;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        if (mIsFlingAble) {
            return super.fling(velocityX, velocityY);
        }
        return false;
    }
}
