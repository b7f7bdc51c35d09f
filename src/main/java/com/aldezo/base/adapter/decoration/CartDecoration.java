/*
 * Gives only CartHeaderDelegate items a top offset of mGap and every other item none. Space
 * therefore appears above each header while the rows below it touch.
 */
package com.aldezo.base.adapter.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.aldezo.base.R;
import com.aldezo.base.adapter.delegate.CartHeaderDelegate;
import com.nulldreams.adapter.DelegateAdapter;

/**
 * 购物车：每个出版社的一组商品（从CartHeader开始）之上留出间距
 */
public class CartDecoration extends RecyclerView.ItemDecoration {

    private int mGap;

    public CartDecoration(Context context) {
        mGap = context.getResources().getDimensionPixelSize(R.dimen.margin_middle);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // The adapter is cast to DelegateAdapter, so this decoration fits only lists backed by
        // one.
        if (((DelegateAdapter) parent.getAdapter()).get(position) instanceof CartHeaderDelegate) {
            outRect.set(0, mGap, 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }
}
