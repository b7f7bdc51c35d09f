/*
 * Wraps a CourseAlbum as a list item whose layout and holder come from overrides rather than
 * annotated fields, both switched on isBig. False, the default, gives layout_album_item with
 * CourseNewSmallHolder. True gives layout_album_item_big with CourseNewBigHolder.
 */
package com.aldezo.base.adapter.delegate;

import com.aldezo.base.R;
import com.aldezo.base.adapter.holder.CourseNewBigHolder;
import com.aldezo.base.adapter.holder.CourseNewSmallHolder;
import com.aldezo.base.module.CourseAlbum;
import com.nulldreams.adapter.AbsDelegate;
import com.nulldreams.adapter.AbsViewHolder;
import com.nulldreams.adapter.impl.LayoutImpl;
import com.nulldreams.adapter.widget.OnItemClickListener;
import com.nulldreams.adapter.widget.OnItemLongClickListener;

/**
 * 课程更新
 */

public class CourseNewDelegate extends AbsDelegate<CourseAlbum> {

    private boolean isBig = false;

    public CourseNewDelegate(CourseAlbum data) {
        super(data);
    }

    public boolean isBig() {
        return isBig;
    }

    public void setIsBig(boolean isBig) {
        this.isBig = isBig;
    }

    @Override
    public int getLayout() {
        return isBig ? R.layout.layout_album_item_big : R.layout.layout_album_item;
    }

    @Override
    public Class<? extends AbsViewHolder> getHolderClass() {
        return isBig ? CourseNewBigHolder.class : CourseNewSmallHolder.class;
    }

    /**
     * No item listeners are returned here, and the click-id arrays below are empty, so this
     * delegate supplies no views to bind clicks on.
     */
    @Override
    public OnItemClickListener<LayoutImpl, AbsViewHolder> getOnItemClickListener() {
        return null;
    }

    @Override
    public OnItemLongClickListener<LayoutImpl, AbsViewHolder> getOnItemLongClickListener() {
        return null;
    }

    @Override
    public int[] getOnClickIds() {
        return new int[0];
    }

    @Override
    public int[] getOnLongClickIds() {
        return new int[0];
    }
}
