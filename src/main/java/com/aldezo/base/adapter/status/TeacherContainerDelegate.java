/*
 * Wraps a list of teachers as a single adapter item; the annotated fields name the layout to
 * inflate and the holder class, TeacherContainerHolder, that binds it.
 */
package com.aldezo.base.adapter.status;

import com.aldezo.base.R;
import com.aldezo.base.module.status.Teacher;
import com.nulldreams.adapter.annotation.AnnotationDelegate;
import com.nulldreams.adapter.annotation.HolderClass;
import com.nulldreams.adapter.annotation.LayoutID;

import java.util.List;

public class TeacherContainerDelegate extends AnnotationDelegate<List<Teacher>> {

    @LayoutID
    public int layoutId = R.layout.layout_teacher_container;

    @HolderClass
    public Class<TeacherContainerHolder> holderClass = TeacherContainerHolder.class;

    public TeacherContainerDelegate(List<Teacher> teachers) {
        super(teachers);
    }
}
