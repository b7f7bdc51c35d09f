/*
 * DelegateAdapter subclass that adds nothing beyond passing the context to its parent.
 */
package com.aldezo.base.adapter;

import android.content.Context;

import com.nulldreams.adapter.DelegateAdapter;

public class DisplayUserAdapter extends DelegateAdapter {

    public DisplayUserAdapter(Context context) {
        super(context);
    }
}
