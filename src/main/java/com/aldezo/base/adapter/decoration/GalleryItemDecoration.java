/*
 * Puts mHalfGap on all four sides of every item except a FooterDelegate. Two neighbouring items
 * are then a full margin_small apart, while the outer edges get half that.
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
 * 图库瀑布流：每项四周留半个间距，相邻两项之间即为一个间距，Footer不留
 */
public class GalleryItemDecoration extends RecyclerView.ItemDecoration {

    private int mHalfGap;

    public GalleryItemDecoration(Context context) {
        // Integer division: an odd size loses a pixel. For example, 9 px gives 4 per side and 8 px
        // between items.
        mHalfGap = context.getResources().getDimensionPixelSize(R.dimen.margin_small) / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (((DelegateAdapter) parent.getAdapter()).get(position) instanceof FooterDelegate) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        outRect.set(mHalfGap, mHalfGap, mHalfGap, mHalfGap);
    }
}
