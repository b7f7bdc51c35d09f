/*
 * Wraps a Painting for a list row with an optional click listener and a lazily stored thumbnail
 * size. The height depends on the width: getThumbHeight calls getThumbWidth first, then scales the
 * painting's img_width and img_height to that width through SizeInfo. Both values are kept after
 * the first non-zero result.
 */
package com.aldezo.base.adapter.delegate;

import android.content.Context;
import android.view.View;

import com.aldezo.base.R;
import com.aldezo.base.SizeInfo;
import com.aldezo.base.adapter.holder.PaintingHolder;
import com.aldezo.base.module.course.Painting;
import com.nulldreams.adapter.annotation.AnnotationDelegate;
import com.nulldreams.adapter.annotation.HolderClass;
import com.nulldreams.adapter.annotation.LayoutID;

public class PaintingDelegate extends AnnotationDelegate<Painting> {

    private View.OnClickListener mClickListener = null;

    private int thumbWidth = 0;
    private int thumbHeight = 0;

    @LayoutID
    public int layoutId = R.layout.layout_painting;

    @HolderClass
    public Class<PaintingHolder> holderClass = PaintingHolder.class;

    public PaintingDelegate(Painting source) {
        super(source);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mClickListener = listener;
    }

    public View.OnClickListener getOnClickListener() {
        return mClickListener;
    }

    public int getThumbHeight(Context context) {
        // Zero means not computed yet, so a zero result is recomputed on each call.
        if (thumbHeight == 0) {
            thumbHeight = SizeInfo.getComputeHeight(context, getThumbWidth(context), getSource().img_width, getSource().img_height);
        }
        return thumbHeight;
    }

    public int getThumbWidth(Context context) {
        if (thumbWidth == 0) {
            // The width is the screen width minus a middle margin on each side; for example, 1080
            // px with a 16 px margin gives 1080 - 32 = 1048.
            int margin = context.getResources().getDimensionPixelSize(R.dimen.margin_middle);
            thumbWidth = context.getResources().getDisplayMetrics().widthPixels - margin * 2;
        }
        return thumbWidth;
    }
}
