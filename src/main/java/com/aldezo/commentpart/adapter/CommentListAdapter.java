/*
 * Gives the comment list its own DelegateAdapter subclass, adding only a constructor.
 */
package com.aldezo.commentpart.adapter;

import android.content.Context;

import com.nulldreams.adapter.DelegateAdapter;

public class CommentListAdapter extends DelegateAdapter {

    public CommentListAdapter(Context context) {
        super(context);
    }
}
