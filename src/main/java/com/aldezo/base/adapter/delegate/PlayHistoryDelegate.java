/*
 * Wraps a PlayHistory entry for a history row, pairing it with layout_album_item_history and
 * PlayHistoryHolder and adding no other state.
 */
package com.aldezo.base.adapter.delegate;

import com.aldezo.base.R;
import com.aldezo.base.adapter.holder.PlayHistoryHolder;
import com.aldezo.base.module.course.PlayHistory;
import com.nulldreams.adapter.annotation.AnnotationDelegate;
import com.nulldreams.adapter.annotation.HolderClass;
import com.nulldreams.adapter.annotation.LayoutID;

public class PlayHistoryDelegate extends AnnotationDelegate<PlayHistory> {

    @LayoutID
    public int layoutId = R.layout.layout_album_item_history;

    @HolderClass
    public Class<PlayHistoryHolder> holderClass = PlayHistoryHolder.class;

    public PlayHistoryDelegate(PlayHistory source) {
        super(source);
    }
}
