/*
 * Keeps TeacherDelegate's Teacher source but declares its own layout and holder fields, so the row
 * uses layout_teacher_item_with_btn and is bound by TeacherBtnHolder.
 */
package com.aldezo.base.adapter.status;

import com.aldezo.base.R;
import com.aldezo.base.module.status.Teacher;
import com.nulldreams.adapter.annotation.HolderClass;
import com.nulldreams.adapter.annotation.LayoutID;

public class TeacherBtnDelegate extends TeacherDelegate {

    @LayoutID
    public int layoutId = R.layout.layout_teacher_item_with_btn;
    @HolderClass
    public Class<TeacherBtnHolder> holderClass = TeacherBtnHolder.class;

    public TeacherBtnDelegate(Teacher teacher) {
        super(teacher);
    }
}
