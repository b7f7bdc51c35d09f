/*
 * Wraps a LiveNew as a list item whose layout id and holder class are supplied through annotated
 * fields, so rows are inflated from layout_live_item and bound by LiveItemHolder.
 */
package com.aldezo.base.live;

import com.aldezo.base.R;
import com.aldezo.base.module.LiveNew;
import com.nulldreams.adapter.AbsViewHolder;
import com.nulldreams.adapter.annotation.AnnotationDelegate;
import com.nulldreams.adapter.annotation.HolderClass;
import com.nulldreams.adapter.annotation.LayoutID;

public class LiveItemDelegate extends AnnotationDelegate<LiveNew> {

    @LayoutID
    public int layoutId = R.layout.layout_live_item;

    @HolderClass
    public Class<? extends AbsViewHolder > holderClass = LiveItemHolder.class;

    public LiveItemDelegate(LiveNew liveNew) {
        super(liveNew);
    }
}
