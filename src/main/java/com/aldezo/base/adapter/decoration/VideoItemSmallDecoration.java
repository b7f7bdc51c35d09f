/*
 * Draws a one-pixel divider along the bottom edge of each visible child whose adapter entry is an
 * AlbumSmallDelegate, inset on both sides by a dimension resource; other rows get no line.
 */
package com.aldezo.base.adapter.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aldezo.base.R;
import com.aldezo.base.adapter.delegate.AlbumSmallDelegate;
import com.nulldreams.adapter.DelegateAdapter;

/**
 * 小图课程列表：每个课程项下方画一条分割线
 */
public class VideoItemSmallDecoration extends RecyclerView.ItemDecoration {

    private Paint mPaint;
    /**
     * Pixel inset applied to both ends of every line.
     */
    private int mMargin;

    public VideoItemSmallDecoration(Context context) {
        mPaint = new Paint();
        mPaint.setColor(context.getResources().getColor(R.color.color_divider));
        mPaint.setStrokeWidth(1);
        mMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_middle);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The cast requires the list to be backed by a DelegateAdapter; drawing in onDrawOver puts
        // the line on top of the child views.
        DelegateAdapter adapter = (DelegateAdapter) parent.getAdapter();
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            // The check uses each child's adapter position, not its index among the visible
            // children, so lines follow the data rather than the screen order.
            int position = parent.getChildAdapterPosition(child);
            if (adapter.get(position) instanceof AlbumSmallDelegate) {
                c.drawLine(child.getLeft() + mMargin, child.getBottom(), child.getRight() - mMargin,
                        child.getBottom(), mPaint);
            }
        }
    }
}
