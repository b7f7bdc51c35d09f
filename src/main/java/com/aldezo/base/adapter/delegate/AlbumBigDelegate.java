/*
 * Wraps one CourseAlbum as a list item and names the layout_album_item_big layout and
 * AlbumItemBigHolder through the fields marked @LayoutID and @HolderClass.
 */
package com.aldezo.base.adapter.delegate;

import com.aldezo.base.R;
import com.aldezo.base.adapter.holder.AlbumItemBigHolder;
import com.aldezo.base.module.CourseAlbum;
import com.nulldreams.adapter.annotation.AnnotationDelegate;
import com.nulldreams.adapter.annotation.HolderClass;
import com.nulldreams.adapter.annotation.LayoutID;

/**
 * 分享专辑grid
 */

public class AlbumBigDelegate extends AnnotationDelegate<CourseAlbum> {

    @LayoutID
    public int layoutId = R.layout.layout_album_item_big;
    @HolderClass
    public Class<AlbumItemBigHolder> holderClass = AlbumItemBigHolder.class;


    public AlbumBigDelegate(CourseAlbum album) {
        super(album);
    }
}
