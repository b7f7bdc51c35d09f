/*
 * Wraps a Title model for a section title row, pairing it with layout_item_title and TitleHolder,
 * with no state beyond the source.
 */
package com.aldezo.base.adapter.delegate;

import com.aldezo.base.R;
import com.aldezo.base.adapter.holder.TitleHolder;
import com.aldezo.base.module.Title;
import com.nulldreams.adapter.annotation.AnnotationDelegate;
import com.nulldreams.adapter.annotation.HolderClass;
import com.nulldreams.adapter.annotation.LayoutID;

public class TitleDelegate extends AnnotationDelegate<Title> {
    @LayoutID
    public int layoutId = R.layout.layout_item_title;

    @HolderClass
    public Class<TitleHolder> holderClass = TitleHolder.class;

    public TitleDelegate(Title source) {
        super(source);
    }
}
