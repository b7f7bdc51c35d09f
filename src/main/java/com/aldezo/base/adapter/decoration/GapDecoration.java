/*
 * Gives every item the same gap on left, right and bottom, so stacked items are separated by one
 * gap rather than two.
 */
package com.aldezo.base.adapter.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aldezo.base.R;

/**
 * 每项四周留出间距，首项额外留出上边距
 */
public class GapDecoration extends RecyclerView.ItemDecoration {

    private int mGap = 0;

    public GapDecoration(int gap) {
        super();
        mGap = gap;
    }

    public GapDecoration(Context context) {
        mGap = context.getResources().getDimensionPixelOffset(R.dimen.padding_middle);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int position = parent.getChildAdapterPosition(view);

        // With a gap of 16, item 0 gets (16, 16, 16, 16) and later items get (16, 0, 16, 16).
        // NO_POSITION falls into the later-item case.
        if (position == 0) {
            outRect.set(mGap, mGap, mGap, mGap);
        } else {
            outRect.set(mGap, 0, mGap, mGap);
        }
    }

}
