/*
 * Ties a DAlbum to the completed-group row layout. The annotated fields name the layout resource
 * and the DAlbumHolder class used to show it.
 */
package com.aldezo.base.download.realm;

import com.aldezo.base.R;
import com.nulldreams.adapter.annotation.AnnotationDelegate;
import com.nulldreams.adapter.annotation.HolderClass;
import com.nulldreams.adapter.annotation.LayoutID;

public class DAlbumDelegate extends AnnotationDelegate<DAlbum> {
    @LayoutID
    public int layoutId = R.layout.layout_completed_group_item;
    @HolderClass
    public Class<DAlbumHolder> holderClass = DAlbumHolder.class;

    public DAlbumDelegate(DAlbum source) {
        super(source);
    }
}
