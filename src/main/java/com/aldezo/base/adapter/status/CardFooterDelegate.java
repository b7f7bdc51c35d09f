/*
 * Passes a comment and its status to CommentDelegate and declares its own annotated layout and
 * holder fields. The row is shown with the card footer layout and bound by CardFooterHolder.
 */
package com.aldezo.base.adapter.status;

import com.aldezo.base.R;
import com.aldezo.base.module.status.AdvancedComment;
import com.aldezo.base.module.status.Status;
import com.nulldreams.adapter.annotation.HolderClass;
import com.nulldreams.adapter.annotation.LayoutID;

public class CardFooterDelegate extends CommentDelegate{

    public static final int REPLY_TYPE_TEXT = 0;
    public static final int REPLY_TYPE_VOICE = 1;


    @LayoutID
    public int layoutId = R.layout.layout_comment_card_footer;
    @HolderClass
    public Class<CardFooterHolder> holderClass = CardFooterHolder.class;

    public CardFooterDelegate(AdvancedComment advancedComment,Status status) {
        super(advancedComment,status);
    }
}
