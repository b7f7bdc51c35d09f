/*
 * Wraps a Category as a list item that the adapter library draws with the topic item layout and
 * TopicHolder, both named by the annotated public fields.
 */
package com.aldezo.base.adapter.delegate;

import com.aldezo.base.R;
import com.aldezo.base.adapter.holder.TopicHolder;
import com.aldezo.base.module.course.Category;
import com.nulldreams.adapter.annotation.AnnotationDelegate;
import com.nulldreams.adapter.annotation.HolderClass;
import com.nulldreams.adapter.annotation.LayoutID;

public class TopicDelegate extends AnnotationDelegate<Category>{

    @LayoutID
    public int layoutId = R.layout.layout_topic_item;

    @HolderClass
    public Class<TopicHolder> holderClass = TopicHolder.class;

    /**
     * Extra integer set by callers through setCategoryType; it is 0 until set, and only the getter
     * reads it here.
     */
    private int categoryType;

    public TopicDelegate(Category source) {
        super(source);
    }

    public int getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(int categoryType) {
        this.categoryType = categoryType;
    }
}
