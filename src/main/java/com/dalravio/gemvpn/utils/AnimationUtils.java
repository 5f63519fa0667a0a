/*
 * Builds endlessly repeating ObjectAnimators for a view's alpha or rotation, with durations given
 * in seconds; callers must start the returned animator themselves.
 */
package com.dalravio.gemvpn.utils;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class AnimationUtils {


    /**
     * REVERSE repeat runs from→to and then back, so the view pulses; a duration of 0.5 means 500
     * ms per direction.
     */
    public static ObjectAnimator alpha(View view, float from, float to, float duration) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", from, to);
        animator.setDuration((long) (duration * 1000));
        animator.setRepeatMode(ObjectAnimator.REVERSE);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        return animator;
    }

    /**
     * With the default restart repeat, a 0→360 rotation spins at constant speed.
     */
    public static ObjectAnimator rotate(View view, float from, float to, float duration) {
        ObjectAnimator animator;
        animator = ObjectAnimator.ofFloat(view, "rotation", from, to);
        animator.setDuration((long) (duration * 1000));// 动画持续时间
        animator.setInterpolator(new LinearInterpolator());// 不停顿
        animator.setRepeatCount(ObjectAnimator.INFINITE);// 无限循环
        return animator;
    }

}
