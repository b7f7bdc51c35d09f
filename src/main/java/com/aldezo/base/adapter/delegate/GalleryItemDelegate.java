/*
 * Search result row wrapping one GalleryItem together with the user's search text, which
 * GalleryItemHolder reads to bold the matching part of the title.
 */
package com.aldezo.base.adapter.delegate;

import com.aldezo.base.R;
import com.aldezo.base.adapter.holder.GalleryItemHolder;
import com.aldezo.base.module.GalleryItem;
import com.nulldreams.adapter.annotation.AnnotationDelegate;
import com.nulldreams.adapter.annotation.HolderClass;
import com.nulldreams.adapter.annotation.LayoutID;

/**
 * 图库搜索结果中的一张图
 */
public class GalleryItemDelegate extends AnnotationDelegate<GalleryItem> {

    @LayoutID
    public int layoutId = R.layout.layout_gallery_item;
    @HolderClass
    public Class<GalleryItemHolder> holderClass = GalleryItemHolder.class;

    /**
     * Null until setSearchInput is called; highlight then returns the title without any bold span.
     */
    private String mSearchInput;

    public GalleryItemDelegate(GalleryItem source) {
        super(source);
    }

    /**
     * 搜索时使用的标签
     */
    public void setTag(String tag) {
    }

    /**
     * 用户输入的搜索内容，用于高亮标题
     */
    public void setSearchInput(String searchInput) {
        mSearchInput = searchInput;
    }

    public String getSearchInput() {
        return mSearchInput;
    }
}
