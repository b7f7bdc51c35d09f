/*
 * Stores the Status passed in with the comment and returns it unchanged from getStatus; the
 * comment itself is the AnnotationDelegate source.
 */
package com.aldezo.base.adapter.status;

import com.aldezo.base.module.status.AdvancedComment;
import com.aldezo.base.module.status.Status;
import com.nulldreams.adapter.annotation.AnnotationDelegate;

/**
 * 点评中的评论，同时带着所属的点评作品；子类提供布局与Holder
 */
public abstract class CommentDelegate extends AnnotationDelegate<AdvancedComment> {

    private Status mStatus;

    public CommentDelegate(AdvancedComment advancedComment, Status status) {
        super(advancedComment);
        mStatus = status;
    }

    public Status getStatus() {
        return mStatus;
    }
}
