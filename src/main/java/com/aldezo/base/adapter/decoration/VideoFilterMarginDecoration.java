/*
 * Offsets only the list item at adapter position 0 down by a fixed pixel amount and gives every
 * other item a zero offset.
 */
package com.aldezo.base.adapter.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 给第一项留出顶部空间，让覆盖在列表上方的筛选栏不挡住内容
 */
public class VideoFilterMarginDecoration extends RecyclerView.ItemDecoration {

    private int mTopMargin;

    public VideoFilterMarginDecoration(int topMargin) {
        mTopMargin = topMargin;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // getChildAdapterPosition returns -1 for a view that is being removed, so such a view
        // never gets the margin.
        outRect.set(0, parent.getChildAdapterPosition(view) == 0 ? mTopMargin : 0, 0, 0);
    }
}
