/*
 * Separates consecutive discussion items. getItemOffsets reserves one pixel under each
 * CourseDiscussDelegate. onDrawOver draws a 1 px line there, inset by mMargin on both sides, but
 * only where the next item is also a discussion.
 */
package com.aldezo.base.adapter.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aldezo.base.R;
import com.aldezo.base.adapter.delegate.CourseDiscussDelegate;
import com.nulldreams.adapter.DelegateAdapter;

/**
 * 课程讨论列表：两条讨论之间画一条分割线
 */
public class DiscussDecoration extends RecyclerView.ItemDecoration {

    private Paint mPaint;
    private int mMargin;

    public DiscussDecoration(Context context) {
        mPaint = new Paint();
        mPaint.setColor(context.getResources().getColor(R.color.color_divider));
        mPaint.setStrokeWidth(1);
        mMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_middle);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The pixel is reserved under every discussion, including the last one, but a line is
        // drawn only between two discussions. The last discussion therefore keeps an empty 1 px
        // strip.
        outRect.set(0, 0, 0, isDiscuss(parent, parent.getChildAdapterPosition(view)) ? 1 : 0);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Example: items ordered discussion, discussion, other get a line under the first item
            // only.
            if (isDiscuss(parent, position) && isDiscuss(parent, position + 1)) {
                // onDrawOver paints after the children, so the line shows even over a child's
                // background.
                c.drawLine(child.getLeft() + mMargin, child.getBottom(), child.getRight() - mMargin,
                        child.getBottom(), mPaint);
            }
        }
    }

    private boolean isDiscuss(RecyclerView parent, int position) {
        return ((DelegateAdapter) parent.getAdapter()).get(position) instanceof CourseDiscussDelegate;
    }
}
