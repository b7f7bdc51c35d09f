/*
 * Adapter for the debug package that adds nothing to DelegateAdapter beyond passing the context
 * up.
 */
package com.aldezo.base.adapter.debug;

import android.content.Context;

import com.nulldreams.adapter.DelegateAdapter;

public class StringAdapter extends DelegateAdapter {
    public StringAdapter(Context context) {
        super(context);
    }
}
