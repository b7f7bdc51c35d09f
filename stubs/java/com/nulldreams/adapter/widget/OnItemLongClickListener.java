// Stand-in for com.nulldreams.adapter.widget.OnItemLongClickListener (nulldreams "adapter" library, served by no
// registry), written from this project's calls.
package com.nulldreams.adapter.widget;

import android.content.Context;
import android.view.View;

import com.nulldreams.adapter.AbsViewHolder;
import com.nulldreams.adapter.DelegateAdapter;
import com.nulldreams.adapter.impl.LayoutImpl;

public interface OnItemLongClickListener<D extends LayoutImpl, H extends AbsViewHolder> {
    boolean onLongClick(View view, Context context, D delegate, H holder, int position, DelegateAdapter adapter);
}
