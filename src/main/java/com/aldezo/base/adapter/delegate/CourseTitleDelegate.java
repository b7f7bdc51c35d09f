/*
 * Wraps a plain String as a list item and names layout_chapter_title_item and CourseTitleHolder
 * through its annotated fields.
 */
package com.aldezo.base.adapter.delegate;

import com.aldezo.base.R;
import com.aldezo.base.adapter.holder.CourseTitleHolder;
import com.nulldreams.adapter.annotation.AnnotationDelegate;
import com.nulldreams.adapter.annotation.HolderClass;
import com.nulldreams.adapter.annotation.LayoutID;

/**
 * 课程标题
 */

public class CourseTitleDelegate extends AnnotationDelegate<String> {

    @LayoutID
    public int layoutId = R.layout.layout_chapter_title_item;
    @HolderClass
    public Class<CourseTitleHolder> holderClass = CourseTitleHolder.class;

    public CourseTitleDelegate(String course) {
        super(course);
    }
}
