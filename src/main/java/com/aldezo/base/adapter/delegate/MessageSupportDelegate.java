/*
 * Wraps a SupportItem as a message-list row; it shares layout_message_item with the other message
 * delegates and binds through MessageSupportHolder instead.
 */
package com.aldezo.base.adapter.delegate;

import com.aldezo.base.R;
import com.aldezo.base.adapter.holder.MessageSupportHolder;
import com.aldezo.base.module.SupportItem;
import com.nulldreams.adapter.annotation.AnnotationDelegate;
import com.nulldreams.adapter.annotation.HolderClass;
import com.nulldreams.adapter.annotation.LayoutID;

public class MessageSupportDelegate extends AnnotationDelegate<SupportItem> {
    @LayoutID
    public int layoutId = R.layout.layout_message_item;

    @HolderClass
    public Class<MessageSupportHolder> holderClass = MessageSupportHolder.class;

    public MessageSupportDelegate(SupportItem source) {
        super(source);
    }
}
