/*
 * Lays out a status detail list. Each GroupHeaderDelegate gets mGap above it. onDrawOver draws a
 * divider under each StudentCommentDelegate that is followed by another one, starting mGap in from
 * the left and running to the right edge. Every adapter lookup goes through get, which returns
 * null outside the adapter's range, so the instanceof tests there are simply false.
 */
package com.aldezo.base.adapter.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aldezo.base.R;
import com.aldezo.base.adapter.delegate.GroupHeaderDelegate;
import com.aldezo.base.adapter.status.StudentCommentDelegate;
import com.nulldreams.adapter.DelegateAdapter;
import com.nulldreams.adapter.impl.LayoutImpl;

/**
 * 点评详情：每组（老师点评、学生评论）的标题之上留出间距，学生评论之间画分割线
 */
public class StatusDetailDecoration extends RecyclerView.ItemDecoration {

    private int mGap;
    private Paint mPaint;

    public StatusDetailDecoration(Context context) {
        mGap = context.getResources().getDimensionPixelSize(R.dimen.margin_middle);
        mPaint = new Paint();
        mPaint.setColor(context.getResources().getColor(R.color.color_divider));
        mPaint.setStrokeWidth(1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        LayoutImpl layout = get(parent, parent.getChildAdapterPosition(view));
        // All other items get no offset, so dividers are drawn over the bottom of the comment
        // itself rather than in reserved space.
        outRect.set(0, layout instanceof GroupHeaderDelegate ? mGap : 0, 0, 0);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Example: comments at positions 4, 5 and 6 get lines under 4 and 5. Position 6 gets
            // none, because get(7) is null or not a comment.
            if (get(parent, position) instanceof StudentCommentDelegate
                    && get(parent, position + 1) instanceof StudentCommentDelegate) {
                // Unlike the discussion list, the line runs to the right edge and is inset only on
                // the left.
                c.drawLine(child.getLeft() + mGap, child.getBottom(), child.getRight(), child.getBottom(), mPaint);
            }
        }
    }

    private LayoutImpl get(RecyclerView parent, int position) {
        // 位置越界（正在移除的项、最后一项之后）时没有对应项
        if (position < 0 || position >= parent.getAdapter().getItemCount()) {
            return null;
        }
        return ((DelegateAdapter) parent.getAdapter()).get(position);
    }
}
