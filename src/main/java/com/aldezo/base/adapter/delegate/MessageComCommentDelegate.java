/*
 * Wraps a CommonComment as a message-list row; it shares layout_message_item with the other
 * message delegates and differs only in binding through MessageComCommentHolder.
 */
package com.aldezo.base.adapter.delegate;

import com.aldezo.base.R;
import com.aldezo.base.adapter.holder.MessageComCommentHolder;
import com.aldezo.base.module.CommonComment;
import com.nulldreams.adapter.annotation.AnnotationDelegate;
import com.nulldreams.adapter.annotation.HolderClass;
import com.nulldreams.adapter.annotation.LayoutID;

public class MessageComCommentDelegate extends AnnotationDelegate<CommonComment> {

    @LayoutID
    public int layoutId = R.layout.layout_message_item;

    @HolderClass
    public Class<MessageComCommentHolder> holderClass = MessageComCommentHolder.class;

    public MessageComCommentDelegate(CommonComment source) {
        super(source);
    }
}
