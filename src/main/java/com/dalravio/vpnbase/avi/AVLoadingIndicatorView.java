/*
 * Draws a 270-degree arc whose start angle follows the time since the animation began. While
 * mAnimating is set, each onDraw asks for another frame, and updateAnimation is the only place
 * that sets or clears the flag. show, hide, visibility changes and attach or detach all go through
 * updateAnimation. This keeps the turning in step with whether the view can actually be seen.
 */
package com.dalravio.vpnbase.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Loading indicator: a three-quarter arc that keeps turning. It turns only while it is visible
 * and attached to a window, so hiding it also stops the animation.
 */
public class AVLoadingIndicatorView extends View {

    private static final long ROTATION_PERIOD = 1000;   // ms per full turn
    private static final float SWEEP_ANGLE = 270f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcBounds = new RectF();
    private boolean mAnimating;
    /**
     * Uptime at which the current run began; the angle is derived from it rather than advanced a
     * step per frame, so dropped frames do not slow the turn.
     */
    private long mStartTime;

    public AVLoadingIndicatorView(Context context) {
        super(context);
        init();
    }

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(Color.WHITE);
    }

    public void setIndicatorColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void show() {
        setVisibility(VISIBLE);
        updateAnimation();
    }

    public void hide() {
        setVisibility(GONE);
        updateAnimation();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateAnimation();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        updateAnimation();
    }

    private void updateAnimation() {
        // isShown also checks every ancestor's visibility, so a hidden parent stops the animation
        // too.
        boolean run = isAttachedToWindow() && isShown();
        // Restarts only on a change from stopped to running, so repeated calls do not reset the
        // angle to zero.
        if (run && !mAnimating) {
            mAnimating = true;
            mStartTime = SystemClock.uptimeMillis();
            invalidate();
        } else if (!run) {
            // Clearing the flag is enough: the next onDraw posts no further frame.
            mAnimating = false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(width, height);
        if (size <= 0) {
            return;
        }

        // For a side of 100 px the stroke is 10 px, and it scales with the view.
        float stroke = size / 10f;
        mPaint.setStrokeWidth(stroke);
        // Centres the square and insets it by half a stroke so the stroke stays inside. For
        // 200x100 with no padding: size 100, stroke 10, bounds 55,5 to 145,95.
        float left = getPaddingLeft() + (width - size) / 2f + stroke / 2f;
        float top = getPaddingTop() + (height - size) / 2f + stroke / 2f;
        mArcBounds.set(left, top, left + size - stroke, top + size - stroke);

        long elapsed = mAnimating ? SystemClock.uptimeMillis() - mStartTime : 0;
        // Elapsed 2250 ms gives 250 % 1000 = 250, and 250 * 360 / 1000 = 90 degrees; while not
        // animating the arc rests at 0.
        float startAngle = (elapsed % ROTATION_PERIOD) * 360f / ROTATION_PERIOD;
        canvas.drawArc(mArcBounds, startAngle, SWEEP_ANGLE, false, mPaint);

        if (mAnimating) {
            postInvalidateOnAnimation();
        }
    }
}
