/*
 * Wraps a Status for a compact status row with layout_status_simple and StatusSimpleHolder;
 * InviteDelegate wraps the same type with another layout.
 */
package com.aldezo.base.adapter.delegate;

import com.aldezo.base.R;
import com.aldezo.base.adapter.holder.StatusSimpleHolder;
import com.aldezo.base.module.status.Status;
import com.nulldreams.adapter.annotation.AnnotationDelegate;
import com.nulldreams.adapter.annotation.HolderClass;
import com.nulldreams.adapter.annotation.LayoutID;

public class StatusSimpleDelegate extends AnnotationDelegate<Status> {
    @LayoutID
    public int layoutId = R.layout.layout_status_simple;

    @HolderClass
    public Class<StatusSimpleHolder> holderClass = StatusSimpleHolder.class;

    public StatusSimpleDelegate(Status source) {
        super(source);
    }
}
