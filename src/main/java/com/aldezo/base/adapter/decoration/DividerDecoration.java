/*
 * Draws a one-pixel color_divider line along the bottom edge of each visible child except the
 * last, on top of the children. Both ends of the line are inset by the margin, which defaults to
 * 0.
 */
package com.aldezo.base.adapter.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aldezo.base.R;

/**
 * RV分割线
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {
    private Paint mDividerPaint = null;
    private int mMargin;

    public DividerDecoration(Context context, int margin) {
        int color = context.getResources().getColor(R.color.color_divider);
        mDividerPaint = new Paint();
        mDividerPaint.setColor(color);
        mDividerPaint.setStrokeWidth(1);
        mMargin = margin;
    }

    public DividerDecoration(Context context) {
        this(context, 0);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childSize = parent.getChildCount();
        // Stopping one short leaves no line under the last attached child, which need not be the
        // last adapter item.
        for (int i = 0; i < childSize - 1; i++) {
            View child = parent.getChildAt(i);

            c.drawLine(child.getLeft() + mMargin, child.getBottom(),
                    child.getRight() - mMargin, child.getBottom(), mDividerPaint);
        }
    }

}
