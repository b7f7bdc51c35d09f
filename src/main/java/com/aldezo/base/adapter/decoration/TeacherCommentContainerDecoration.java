/*
 * Gives every item mSide on the left and right and mGap below it. The last item gets no bottom
 * space, so the card ends flush.
 */
package com.aldezo.base.adapter.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aldezo.base.R;

/**
 * 老师点评卡片内部：卡片左右留边距，各条对话之间留小间距
 */
public class TeacherCommentContainerDecoration extends RecyclerView.ItemDecoration {

    private int mSide;
    private int mGap;

    public TeacherCommentContainerDecoration(Context context) {
        mSide = context.getResources().getDimensionPixelSize(R.dimen.padding_middle);
        mGap = context.getResources().getDimensionPixelSize(R.dimen.margin_small);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Example: with 3 items, positions 0 and 1 get mGap below them and position 2 gets none.
        boolean last = position == parent.getAdapter().getItemCount() - 1;
        outRect.set(mSide, 0, mSide, last ? 0 : mGap);
    }
}
