/*
 * Bare DelegateAdapter subclass with a context constructor and no behavior of its own.
 */
package com.aldezo.base.adapter;

import android.content.Context;

import com.nulldreams.adapter.DelegateAdapter;

public class SubscriptionAdapter extends DelegateAdapter {

    public SubscriptionAdapter(Context context) {
        super(context);
    }
}
