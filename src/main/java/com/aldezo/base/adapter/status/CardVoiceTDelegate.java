/*
 * Comment card row for a voice reply: it wraps an AdvancedComment and pairs it with
 * layout_comment_card_voice_t and CardVoiceTHolder, which plays the comment's voice_content.
 */
package com.aldezo.base.adapter.status;

import com.aldezo.base.R;
import com.aldezo.base.module.status.AdvancedComment;
import com.nulldreams.adapter.annotation.AnnotationDelegate;
import com.nulldreams.adapter.annotation.HolderClass;
import com.nulldreams.adapter.annotation.LayoutID;

public class CardVoiceTDelegate extends AnnotationDelegate<AdvancedComment> {
    @LayoutID
    public int layoutId = R.layout.layout_comment_card_voice_t;
    @HolderClass
    public Class<CardVoiceTHolder> holderClass = CardVoiceTHolder.class;

    public CardVoiceTDelegate(AdvancedComment statusComment) {
        super(statusComment);
    }
}
