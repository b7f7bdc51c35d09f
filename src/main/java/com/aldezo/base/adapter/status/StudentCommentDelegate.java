/*
 * Wraps one AdvancedComment as a list row using layout_comment_list_item and CommentItemHolder,
 * which it names to the adapter library through the @LayoutID and @HolderClass fields.
 */
package com.aldezo.base.adapter.status;

import com.aldezo.base.R;
import com.aldezo.base.module.status.AdvancedComment;
import com.nulldreams.adapter.annotation.AnnotationDelegate;
import com.nulldreams.adapter.annotation.HolderClass;
import com.nulldreams.adapter.annotation.LayoutID;

public class StudentCommentDelegate extends AnnotationDelegate<AdvancedComment>{
    @LayoutID
    public int layoutId = R.layout.layout_comment_list_item;
    @HolderClass
    public Class<CommentItemHolder> holderClass = CommentItemHolder.class;

    public StudentCommentDelegate(AdvancedComment studentComment) {
        super(studentComment);
    }
}
