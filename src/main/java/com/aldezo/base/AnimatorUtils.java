/*
 * Gives a view a short pop: X and Y scale run 1 → 1.3 → 1 in parallel over 300 ms, which is about
 * 150 ms up and 150 ms back.
 */
package com.aldezo.base;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 点赞、收藏等按钮的跳动动画
 */
public class AnimatorUtils {

    private static final long JUMP_DURATION = 300;
    private static final float JUMP_SCALE = 1.3f;

    public static void jumpView(View view) {
        jumpView(view, null);
    }

    public static void jumpView(View view, Animator.AnimatorListener listener) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, JUMP_SCALE, 1f),
                ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, JUMP_SCALE, 1f));
        set.setDuration(JUMP_DURATION);
        // The listener is optional, and the one-argument overload passes null.
        if (listener != null) {
            set.addListener(listener);
        }
        set.start();
    }
}
