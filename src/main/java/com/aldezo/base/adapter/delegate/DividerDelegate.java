/*
 * Wraps a String as a list item shown with layout_list_divider_item and DividerHolder, as named by
 * its annotated fields.
 */
package com.aldezo.base.adapter.delegate;

import com.aldezo.base.R;
import com.aldezo.base.adapter.holder.DividerHolder;
import com.nulldreams.adapter.annotation.AnnotationDelegate;
import com.nulldreams.adapter.annotation.HolderClass;
import com.nulldreams.adapter.annotation.LayoutID;

/**
 * 通用分割线
 */

public class DividerDelegate extends AnnotationDelegate<String> {

    @LayoutID
    public int layoutId = R.layout.layout_list_divider_item;
    @HolderClass
    public Class<DividerHolder> holderClass = DividerHolder.class;

    public DividerDelegate(String course) {
        super(course);
    }

}
