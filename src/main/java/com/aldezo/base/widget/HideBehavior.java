package com.aldezo.base.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class HideBehavior extends CoordinatorLayout.Behavior {

    private static final String TAG = HideBehavior.class.getSimpleName();

    private boolean isHide = false;

    public HideBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependency instanceof RecyclerView;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View
            dependency) {
        if (dependency instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) dependency;
            rv.getScrollY();

            int state = rv.getScrollState();

            if (RecyclerView.SCROLL_STATE_DRAGGING == state) {
                hide(child);
            } else if (state == RecyclerView.SCROLL_STATE_IDLE) {
                show(child);
            }
        }
        return super.onDependentViewChanged(parent, child, dependency);
    }

    private void hide(View child) {
        if (!isHide) {
            Animator alpha = ObjectAnimator.ofFloat(child, "alpha", 1.0f, 0.4f);
            Animator translate = ObjectAnimator.ofFloat(child, "translationX", 0.0f, (float) (child
                    .getWidth()));
            AnimatorSet as = new AnimatorSet();
            as.play(alpha).with(translate);
            as.start();

            isHide = true;
        }
    }

    private void show(View child) {
        if (isHide) {
            Animator alpha = ObjectAnimator.ofFloat(child, "alpha", child.getAlpha(), 1.0f);
            Animator translate = ObjectAnimator.ofFloat(child, "translationX", child
                    .getTranslationX(), 0.0f);
            AnimatorSet as = new AnimatorSet();
            as.play(alpha).with(translate);
            as.start();

            isHide = false;
        }
    }
}
