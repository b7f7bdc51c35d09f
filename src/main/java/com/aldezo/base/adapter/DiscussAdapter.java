/*
 * Plain DelegateAdapter subclass with only a context constructor, so all behavior is inherited.
 */
package com.aldezo.base.adapter;

import android.content.Context;

import com.nulldreams.adapter.DelegateAdapter;

public class DiscussAdapter extends DelegateAdapter {

    public DiscussAdapter(Context context) {
        super(context);
    }
}
