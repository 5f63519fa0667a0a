/*
 * Bends a horizontal gallery into an arc: from the signed fraction the layout manager passes in,
 * each item pivots at its bottom centre, shrinks, tilts, drops, slides sideways and fades, all
 * growing with the fraction's size. Vertical layouts are left untouched.
 */
package com.dalravio.gemvpn.ui.vip;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CurveTransformer implements GalleryLayoutManager.ItemTransformer {

    private static final String TAG = "CurveTransformer";
    public static final int ROTATE_ANGLE = 7;

    @Override
    public void transformItem(GalleryLayoutManager layoutManager, View view, float fraction) {
        if (layoutManager.getOrientation() == RecyclerView.VERTICAL) {
            return;
        }
        float width=view.getWidth();
        float height=view.getHeight();
        //居中不变，左右依次缩小
        view.setPivotX(width / 2);
        view.setPivotY(height);

        //控制放大/缩小比例
        float scale = 1 - Math.abs(fraction) * 0.1f;
        view.setScaleX(scale);
        view.setScaleY(scale);

        //左右旋转角度
        view.setRotation(fraction * ROTATE_ANGLE);

        float sina = (float) (Math.sin(Math.abs(fraction) * ROTATE_ANGLE * Math.PI / 180));
        float translationY = width / 2 * sina;

        //上升下降效果
        view.setTranslationY(translationY);


        // For width 200 and fraction 1 the scale is 0.9, so 200 * 0.1 / 2 = 10, and dividing by
        // cos 7° gives about 10.08 px; the check below flips it to -10.08 for a positive fraction.
        float translationX = width * (1 - scale) / 2 / (float) Math.cos(fraction * ROTATE_ANGLE * Math.PI / 180);
        //由于缩小之后的平移
        view.setTranslationX(translationX);

        //进来再出去对称
        if (fraction > 0) {
            view.setTranslationX(-view.getTranslationX());
        }
        //view的透明度
        float alpha = 1 - Math.abs(fraction) * 0.2f;
        view.setAlpha(alpha);

    }
}
