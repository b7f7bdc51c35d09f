/*
 * Wraps one LiveNew as a list item and names layout_course_live and CourseLiveHolder through its
 * annotated fields. It holds no other state.
 */
package com.aldezo.base.adapter.delegate;

import com.aldezo.base.R;
import com.aldezo.base.adapter.holder.CourseLiveHolder;
import com.aldezo.base.module.LiveNew;
import com.nulldreams.adapter.annotation.AnnotationDelegate;
import com.nulldreams.adapter.annotation.HolderClass;
import com.nulldreams.adapter.annotation.LayoutID;

/**
 * 课程更新（包含直播）
 */

public class CourseLiveDelegate extends AnnotationDelegate<LiveNew> {

    @LayoutID
    public int layoutId = R.layout.layout_course_live;
    @HolderClass
    public Class<CourseLiveHolder> holderClass = CourseLiveHolder.class;

    public CourseLiveDelegate(LiveNew live) {
        super(live);
    }
}
