/*
 * Wraps a Subscription row and pairs it with the subscription item layout and holder, adding a
 * subscribed flag the row can toggle.
 */
package com.aldezo.base.adapter.delegate;

import com.aldezo.base.R;
import com.aldezo.base.adapter.holder.SubscriptionHolder;
import com.aldezo.base.module.Subscription;
import com.nulldreams.adapter.annotation.AnnotationDelegate;
import com.nulldreams.adapter.annotation.HolderClass;
import com.nulldreams.adapter.annotation.LayoutID;

public class SubscriptionDelegate extends AnnotationDelegate<Subscription> {

    /**
     * Starts true, so each new row reads as subscribed until setSubscribed(false) is called; the
     * flag lives on the delegate, not in the Subscription source.
     */
    private boolean isSubscribed = true;

    @LayoutID
    public int layoutId = R.layout.layout_subscription_item;

    @HolderClass
    public Class<SubscriptionHolder> holderClass = SubscriptionHolder.class;

    public SubscriptionDelegate(Subscription source) {
        super(source);
    }

    public boolean isSubscribed() {
        return isSubscribed;
    }

    public void setSubscribed(boolean subscribed) {
        isSubscribed = subscribed;
    }
}
