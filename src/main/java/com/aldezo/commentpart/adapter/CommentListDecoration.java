package com.aldezo.commentpart.adapter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aldezo.base.R;
import com.aldezo.base.adapter.status.StudentCommentDelegate;
import com.nulldreams.adapter.DelegateAdapter;

/**
 * 学生评论列表：两条评论之间画一条分割线
 */
public class CommentListDecoration extends RecyclerView.ItemDecoration {

    private Paint mPaint;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, 0, isComment(parent, parent.getChildAdapterPosition(view)) ? 1 : 0);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mPaint == null) {
            mPaint = new Paint();
            mPaint.setColor(parent.getResources().getColor(R.color.color_divider));
            mPaint.setStrokeWidth(1);
        }
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (isComment(parent, position) && isComment(parent, position + 1)) {
                c.drawLine(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom(), mPaint);
            }
        }
    }

    private boolean isComment(RecyclerView parent, int position) {
        return ((DelegateAdapter) parent.getAdapter()).get(position) instanceof StudentCommentDelegate;
    }
}
