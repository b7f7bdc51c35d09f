/*
 * Wraps one AdvancedComment as the header row of a comment card, using layout_comment_card_header
 * and CardHeaderHolder. TeacherCommentContainerDelegate adds it first, built from the first
 * comment in its list.
 */
package com.aldezo.base.adapter.status;

import com.aldezo.base.R;
import com.aldezo.base.module.status.AdvancedComment;
import com.nulldreams.adapter.annotation.AnnotationDelegate;
import com.nulldreams.adapter.annotation.HolderClass;
import com.nulldreams.adapter.annotation.LayoutID;

public class CardHeaderDelegate extends AnnotationDelegate<AdvancedComment>{

    @LayoutID
    public int layoutId = R.layout.layout_comment_card_header;
    @HolderClass
    public Class<CardHeaderHolder> headerHolderClass = CardHeaderHolder.class;

    public CardHeaderDelegate(AdvancedComment advancedComment) {
        super(advancedComment);
    }
}
