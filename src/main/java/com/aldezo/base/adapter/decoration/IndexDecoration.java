/*
 * Draws a filled light gray chevron at the right edge of each visible child except the last, on
 * top of the children. The chevron runs from padding_big below the child's top to padding_big
 * above its bottom. Its depth is one eighth of the child height.
 */
package com.aldezo.base.adapter.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aldezo.base.R;

public class IndexDecoration extends RecyclerView.ItemDecoration {
    private Paint mPaint = null;
    private int offset = 20;
    private int padding;
    private int width = 4;

    public IndexDecoration(Context context) {
        mPaint = new Paint();
        mPaint.setColor(Color.LTGRAY);
        mPaint.setStrokeWidth(3);
        mPaint.setAntiAlias(true);
        padding = context.getResources().getDimensionPixelSize(R.dimen.padding_big);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);

            int right = child.getRight();
            int top = child.getTop();
            int bottom = child.getBottom();
            // This is recomputed per child, so each arrow scales with its own row: an 80 pixel row
            // gives a depth of 10.
            offset = child.getHeight() / 8;
            // 在每项右侧绘制一个指向右方的箭头
            Path path = new Path();
            // The path traces the outer edge from top to tip to bottom, then returns along an
            // inner edge shifted left by width. Closing it yields a band 4 pixels thick.
            path.moveTo(right - offset, top + padding);
            path.lineTo(right, (top + bottom) / 2);
            path.lineTo(right - offset, bottom - padding);

            path.lineTo(right - offset - width, bottom - padding);
            path.lineTo(right - width, (top + bottom) / 2);
            path.lineTo(right - offset - width, top + padding);
            path.close();

            c.drawPath(path, mPaint);
        }

    }
}
