/*
 * Wraps one Goods item for a list adapter, pairing it with the goods layout and GoodsHolder, and
 * works out thumbnail dimensions lazily on first request, keeping them for later calls.
 */
package com.aldezo.base.adapter.delegate;

import android.content.Context;

import com.aldezo.base.R;
import com.aldezo.base.SizeInfo;
import com.aldezo.base.adapter.holder.GoodsHolder;
import com.aldezo.base.module.course.Goods;
import com.nulldreams.adapter.annotation.AnnotationDelegate;
import com.nulldreams.adapter.annotation.HolderClass;
import com.nulldreams.adapter.annotation.LayoutID;

public class GoodsDelegate extends AnnotationDelegate<Goods> {
    private static final String TAG = GoodsDelegate.class.getSimpleName();

    @LayoutID
    public int layoutId = R.layout.layout_goods;

    @HolderClass
    public Class<GoodsHolder> holderClass = GoodsHolder.class;

    private int thumbWidth;
    private int thumbHeight = 0;

    public GoodsDelegate(Goods source) {
        super(source);
    }

    /**
     * Zero marks the height as not yet computed, so a zero result is recomputed on every call; it
     * scales the source's thumb_width and thumb_height through SizeInfo and does not use the
     * cached width.
     */
    public int getThumbHeight(Context context) {
        if (thumbHeight == 0) {
            thumbHeight = SizeInfo.getComputeHeight(context, getSource().thumb_width, getSource().thumb_height);
        }

        return thumbHeight;
    }

    /**
     * Uses the full display width in pixels, stored after the first non-zero read.
     */
    public int getThumbWidth(Context context) {
        if (thumbWidth == 0) {
            thumbWidth = context.getResources().getDisplayMetrics().widthPixels;

        }
        return thumbWidth;
    }
}
