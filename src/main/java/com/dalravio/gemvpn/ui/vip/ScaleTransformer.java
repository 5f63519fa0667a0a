/*
 * Shrinks each gallery item about its centre by 0.2 per unit of fraction, so fraction ±1 gives
 * scale 0.8; unlike the curve variant it also runs for vertical layouts.
 */
package com.dalravio.gemvpn.ui.vip;

import android.view.View;

public class ScaleTransformer implements GalleryLayoutManager.ItemTransformer {

    private static final String TAG = "CurveTransformer";

    @Override
    public void transformItem(GalleryLayoutManager layoutManager, View view, float fraction) {
        //居中不变，左右依次缩小
        view.setPivotX(view.getWidth() / 2f);
        view.setPivotY(view.getHeight() / 2f);

        //控制放大/缩小比例
        float scale = 1 - Math.abs(fraction) * 0.2f;
        view.setScaleX(scale);
        view.setScaleY(scale);

    }
}
