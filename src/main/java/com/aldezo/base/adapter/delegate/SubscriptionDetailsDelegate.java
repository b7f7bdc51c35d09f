/*
 * Wraps a Chapter for a subscription details row; QuickChapterDelegate also wraps Chapter but adds
 * selection and play state, while this one carries only layout and holder.
 */
package com.aldezo.base.adapter.delegate;

import com.aldezo.base.R;
import com.aldezo.base.adapter.holder.SubscriptionDetailsHolder;
import com.aldezo.base.module.Chapter;
import com.nulldreams.adapter.annotation.AnnotationDelegate;
import com.nulldreams.adapter.annotation.HolderClass;
import com.nulldreams.adapter.annotation.LayoutID;

public class SubscriptionDetailsDelegate extends AnnotationDelegate<Chapter> {
    @LayoutID
    public int layoutId = R.layout.layout_subscription_details_item;

    @HolderClass
    public Class<SubscriptionDetailsHolder> holderClass = SubscriptionDetailsHolder.class;

    public SubscriptionDetailsDelegate(Chapter source) {
        super(source);
    }
}
