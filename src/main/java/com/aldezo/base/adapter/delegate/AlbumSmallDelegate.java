/*
 * Wraps one CourseAlbum as a list item and names the layout_album_item_small layout and
 * AlbumItemSmallHolder through the fields marked @LayoutID and @HolderClass.
 */
package com.aldezo.base.adapter.delegate;

import com.aldezo.base.R;
import com.aldezo.base.adapter.holder.AlbumItemSmallHolder;
import com.aldezo.base.module.CourseAlbum;
import com.nulldreams.adapter.annotation.AnnotationDelegate;
import com.nulldreams.adapter.annotation.HolderClass;
import com.nulldreams.adapter.annotation.LayoutID;

/**
 * 分享专辑list
 */

public class AlbumSmallDelegate extends AnnotationDelegate<CourseAlbum> {

    @LayoutID
    public int layoutId = R.layout.layout_album_item_small;
    @HolderClass
    public Class<AlbumItemSmallHolder> holderClass = AlbumItemSmallHolder.class;


    public AlbumSmallDelegate(CourseAlbum module) {
        super(module);
    }
}
