/*
 * Wraps a text comment as a card row with layout_comment_card_text_s and CardTextSHolder.
 * TeacherCommentContainerDelegate picks it when the comment author's id equals the status author's
 * id.
 */
package com.aldezo.base.adapter.status;

import com.aldezo.base.R;
import com.aldezo.base.module.status.AdvancedComment;
import com.nulldreams.adapter.annotation.AnnotationDelegate;
import com.nulldreams.adapter.annotation.HolderClass;
import com.nulldreams.adapter.annotation.LayoutID;

public class CardTextSDelegate extends AnnotationDelegate<AdvancedComment> {
    @LayoutID
    public int layoutId = R.layout.layout_comment_card_text_s;
    @HolderClass
    public Class<CardTextSHolder> holderClass = CardTextSHolder.class;

    public CardTextSDelegate(AdvancedComment statusComment) {
        super(statusComment);
    }
}
