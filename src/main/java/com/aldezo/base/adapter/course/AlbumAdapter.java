/*
 * DelegateAdapter subclass with only a context constructor, so all behavior is inherited.
 */
package com.aldezo.base.adapter.course;

import android.content.Context;

import com.nulldreams.adapter.DelegateAdapter;

public class AlbumAdapter extends DelegateAdapter {

    public AlbumAdapter(Context context) {
        super(context);
    }
}
