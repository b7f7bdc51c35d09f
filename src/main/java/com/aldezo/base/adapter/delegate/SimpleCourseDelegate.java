/*
 * Wraps a Painting.SimpleCourse, the nested course type, for a compact course row, pairing it with
 * layout_simple_course and SimpleCourseHolder.
 */
package com.aldezo.base.adapter.delegate;

import com.aldezo.base.R;
import com.aldezo.base.adapter.holder.SimpleCourseHolder;
import com.aldezo.base.module.course.Painting;
import com.nulldreams.adapter.annotation.AnnotationDelegate;
import com.nulldreams.adapter.annotation.HolderClass;
import com.nulldreams.adapter.annotation.LayoutID;

public class SimpleCourseDelegate extends AnnotationDelegate<Painting.SimpleCourse> {

    @LayoutID
    public int layoutId = R.layout.layout_simple_course;

    @HolderClass
    public Class<SimpleCourseHolder> holderClass = SimpleCourseHolder.class;

    public SimpleCourseDelegate(Painting.SimpleCourse source) {
        super(source);
    }
}
