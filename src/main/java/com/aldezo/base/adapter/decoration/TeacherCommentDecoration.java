/*
 * Keeps mGap on both sides of every item and adds mGap above each CardHeaderDelegate. Each card
 * therefore starts with a gap while the rows inside it stack with none.
 */
package com.aldezo.base.adapter.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aldezo.base.R;
import com.aldezo.base.adapter.status.CardHeaderDelegate;
import com.nulldreams.adapter.DelegateAdapter;

/**
 * 老师点评列表：卡片左右留边距，每张卡片（从CardHeader开始）之上留出间距
 */
public class TeacherCommentDecoration extends RecyclerView.ItemDecoration {

    private int mGap;

    public TeacherCommentDecoration(Context context) {
        mGap = context.getResources().getDimensionPixelSize(R.dimen.margin_middle);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // The header test looks at the item's delegate class, so it depends on the adapter being a
        // DelegateAdapter.
        boolean header = ((DelegateAdapter) parent.getAdapter()).get(position) instanceof CardHeaderDelegate;
        outRect.set(mGap, header ? mGap : 0, mGap, 0);
    }
}
