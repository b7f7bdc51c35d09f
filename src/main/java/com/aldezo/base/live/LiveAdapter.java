/*
 * A DelegateAdapter subclass that adds nothing beyond passing the context to its base constructor.
 */
package com.aldezo.base.live;

import android.content.Context;

import com.nulldreams.adapter.DelegateAdapter;

public class LiveAdapter extends DelegateAdapter {

    public LiveAdapter(Context context) {
        super(context);
    }
}
