/*
 * Subclass of DelegateAdapter that adds only a Context constructor.
 */
package com.aldezo.base.activity;

import android.content.Context;

import com.nulldreams.adapter.DelegateAdapter;

public class StatusAdapter extends DelegateAdapter {
    public StatusAdapter(Context context) {
        super(context);
    }
}
