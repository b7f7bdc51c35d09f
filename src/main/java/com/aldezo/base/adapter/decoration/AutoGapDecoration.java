/*
 * Spaces RecyclerView items with one margin_middle gap on each enabled side, so neighbouring items
 * are separated by a single gap instead of two. For each child it first gives FooterDelegate rows
 * of a DelegateAdapter no offsets. It then picks offsets by layout manager type and orientation.
 * Leading edges get their gap only on the first row, column or item, and trailing edges mostly get
 * it on every item.
 */
package com.aldezo.base.adapter.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.aldezo.base.R;
import com.aldezo.base.adapter.annotation.FooterDelegate;
import com.nulldreams.adapter.DelegateAdapter;
import com.nulldreams.adapter.impl.LayoutImpl;

public class AutoGapDecoration extends RecyclerView.ItemDecoration {
    private int left = 0, top = 0, right = 0, bottom = 0;

    /**
     * @param left   是否具有左边距
     * @param top    是否具有上边距
     * @param right  是否具有右边距
     * @param bottom 是否具有下边距
     */
    public AutoGapDecoration(Context context, boolean left, boolean top, boolean right, boolean bottom) {
        // All enabled sides share this one pixel size, and disabled sides keep 0. For example,
        // enabling only left and bottom gives offsets (g, 0, 0, g).
        int offset = context.getResources().getDimensionPixelSize(R.dimen.margin_middle);
        if (left) {
            this.left = offset;
        }
        if (top) {
            this.top = offset;
        }
        if (right) {
            this.right = offset;
        }
        if (bottom) {
            this.bottom = offset;
        }
    }

    public AutoGapDecoration(Context context) {
        this(context, true, true, true, true);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // A view with no adapter position gets NO_POSITION here. Such a view skips the footer
        // check but still reaches the layout checks below.
        int position = parent.getChildAdapterPosition(view);

        //Footer的margin为0
        if (position != RecyclerView.NO_POSITION && parent.getAdapter() != null
                && parent.getAdapter() instanceof DelegateAdapter) {
            DelegateAdapter adapter = (DelegateAdapter) parent.getAdapter();
            LayoutImpl layout = adapter.get(position);
            // Footer rows take no space around them, whatever the layout.
            if (layout instanceof FooterDelegate) {
                outRect.set(0, 0, 0, 0);
                return;
            }
        }

        RecyclerView.LayoutManager manager = parent.getLayoutManager();

        int tempLeft = 0, tempTop = 0, tempRight = 0, tempBottom = 0;

        // Grid must be tested before linear, because GridLayoutManager extends LinearLayoutManager
        // and would otherwise fall into the linear branch.
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager layoutManager = (GridLayoutManager) manager;
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();

            if (layoutManager.getOrientation() == GridLayoutManager.VERTICAL) {
                // The row is the position divided by the span count. With 3 spans, position 4 is
                // row 1 at span 1, so it gets (0, 0, right, bottom).
                tempLeft = params.getSpanIndex() == 0 ? left : 0;
                tempRight = right;
                int line = position / layoutManager.getSpanCount();
                tempTop = line == 0 ? top : 0;
                tempBottom = bottom;
            } else if (layoutManager.getOrientation() == GridLayoutManager.HORIZONTAL) {
                // This is the vertical rule with the axes swapped: the first span gets the top
                // gap, and the first column gets the left gap.
                tempTop = params.getSpanIndex() == 0 ? top : 0;
                tempBottom = bottom;
                int line = position / layoutManager.getSpanCount();
                tempLeft = line == 0 ? left : 0;
                tempRight = right;
            }

        } else if (manager instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) manager;

            if (layoutManager.getOrientation() == LinearLayoutManager.VERTICAL) {
                tempTop = position == 0 ? top : 0;
                tempLeft = left;
                tempRight = right;
                tempBottom = bottom;
            } else if (layoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL) {
                tempLeft = position == 0 ? left : 0;
                tempTop = top;
                tempRight = right;
                tempBottom = bottom;
            }

        } else if (manager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) manager;
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();

            if (layoutManager.getOrientation() == StaggeredGridLayoutManager.VERTICAL) {
                tempLeft = params.getSpanIndex() == 0 ? left : 0;
                tempRight = right;
                tempTop = top;
            } else if (layoutManager.getOrientation() == StaggeredGridLayoutManager.HORIZONTAL) {
                tempTop = params.getSpanIndex() == 0 ? top : 0;
                tempBottom = bottom;
                tempLeft = left;
            }

        }

        // If no branch matched, including a null layout manager, all four offsets stay zero.
        outRect.set(tempLeft, tempTop, tempRight, tempBottom);
    }

}
