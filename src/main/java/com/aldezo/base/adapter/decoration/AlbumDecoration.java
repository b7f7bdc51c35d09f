/*
 * Spaces the items of a list. Every item except a FooterDelegate gets mGap on its left, right and
 * bottom, and the first item also gets it on top. Each gap between two items is therefore one
 * mGap.
 */
package com.aldezo.base.adapter.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aldezo.base.R;
import com.aldezo.base.adapter.annotation.FooterDelegate;
import com.nulldreams.adapter.DelegateAdapter;

/**
 * 课程列表：每项左右留边距，项与项之间留间距，Footer不留
 */
public class AlbumDecoration extends RecyclerView.ItemDecoration {

    private int mGap;

    public AlbumDecoration(Context context) {
        mGap = context.getResources().getDimensionPixelSize(R.dimen.margin_middle);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (((DelegateAdapter) parent.getAdapter()).get(position) instanceof FooterDelegate) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        // Example: with mGap at 16 px, item 0 gets 16 on all four sides, and item 3 gets 16, 0,
        // 16, 16 for left, top, right, bottom.
        outRect.set(mGap, position == 0 ? mGap : 0, mGap, mGap);
    }
}
