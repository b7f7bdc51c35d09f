/*
 * Grid cell row wrapping one Painting, together with a size value that the grid owner sets and the
 * holder reads back.
 */
package com.aldezo.base.adapter.delegate;

import com.aldezo.base.R;
import com.aldezo.base.adapter.holder.GalleryGridItemHolder;
import com.aldezo.base.module.course.Painting;
import com.nulldreams.adapter.annotation.AnnotationDelegate;
import com.nulldreams.adapter.annotation.HolderClass;
import com.nulldreams.adapter.annotation.LayoutID;

/**
 * 我的收藏图库中的一格
 */
public class GalleryGridItemDelegate extends AnnotationDelegate<Painting> {

    @LayoutID
    public int layoutId = R.layout.layout_gallery_grid_item;
    @HolderClass
    public Class<GalleryGridItemHolder> holderClass = GalleryGridItemHolder.class;

    /**
     * Stays 0 until setItemSize is called, so it must be set before the cell is bound.
     */
    private int mItemSize;

    public GalleryGridItemDelegate(Painting source) {
        super(source);
    }

    public void setItemSize(int itemSize) {
        mItemSize = itemSize;
    }

    public int getItemSize() {
        return mItemSize;
    }
}
