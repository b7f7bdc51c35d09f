/*
 * Adds nothing to DelegateAdapter beyond a constructor that passes the context through.
 */
package com.aldezo.base.adapter.me;

import android.content.Context;

import com.nulldreams.adapter.DelegateAdapter;

public class MeAdapter extends DelegateAdapter {

    public MeAdapter(Context context) {
        super(context);
    }
}
