/*
 * Wraps an AdvancedComment as a message-list row; it shares layout_message_item with the other
 * message delegates and differs only in binding through MessageCommentHolder.
 */
package com.aldezo.base.adapter.delegate;

import com.aldezo.base.R;
import com.aldezo.base.adapter.holder.MessageCommentHolder;
import com.aldezo.base.module.status.AdvancedComment;
import com.nulldreams.adapter.annotation.AnnotationDelegate;
import com.nulldreams.adapter.annotation.HolderClass;
import com.nulldreams.adapter.annotation.LayoutID;

public class MessageCommentDelegate extends AnnotationDelegate<AdvancedComment> {
    @LayoutID
    public int layoutId = R.layout.layout_message_item;

    @HolderClass
    public Class<MessageCommentHolder> holderClass = MessageCommentHolder.class;

    public MessageCommentDelegate(AdvancedComment source) {
        super(source);
    }
}
