package com.aldezo.base.utils;

import android.support.v4.widget.SwipeRefreshLayout;

import com.aldezo.base.R;

/**
 * 统一的界面样式
 */
public class UiHelper {

    public static void colorfulSwipeRefreshLayout(SwipeRefreshLayout layout) {
        // The spinner cycles through the accent and primary colors in that order.
        layout.setColorSchemeResources(R.color.color_accent, R.color.color_primary);
    }
}
