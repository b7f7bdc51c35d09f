/*
 * Wraps a Status for an invite row; it uses layout_message_item like the message delegates, and
 * only the InviteHolder binding sets it apart.
 */
package com.aldezo.base.adapter.delegate;

import com.aldezo.base.R;
import com.aldezo.base.adapter.holder.InviteHolder;
import com.aldezo.base.module.status.Status;
import com.nulldreams.adapter.annotation.AnnotationDelegate;
import com.nulldreams.adapter.annotation.HolderClass;
import com.nulldreams.adapter.annotation.LayoutID;

public class InviteDelegate extends AnnotationDelegate<Status> {

    @LayoutID
    public int layoutId = R.layout.layout_message_item;

    @HolderClass
    public Class<InviteHolder> holderClass = InviteHolder.class;

    public InviteDelegate(Status source) {
        super(source);
    }
}
