/*
 * Abstract adapter item holding a single Teacher as its source, for subclasses to extend.
 */
package com.aldezo.base.adapter.status;

import com.aldezo.base.module.status.Teacher;
import com.nulldreams.adapter.annotation.AnnotationDelegate;

public abstract class TeacherDelegate extends AnnotationDelegate<Teacher> {

    public TeacherDelegate(Teacher teacher) {
        super(teacher);
    }
}
