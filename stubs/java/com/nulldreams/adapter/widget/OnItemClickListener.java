// Stand-in for com.nulldreams.adapter.widget.OnItemClickListener (nulldreams "adapter" library, served by no registry),
// written from this project's calls.
package com.nulldreams.adapter.widget;

import android.content.Context;
import android.view.View;

import com.nulldreams.adapter.AbsViewHolder;
import com.nulldreams.adapter.DelegateAdapter;
import com.nulldreams.adapter.impl.LayoutImpl;

public interface OnItemClickListener<D extends LayoutImpl, H extends AbsViewHolder> {
    void onClick(View view, Context context, D delegate, H holder, int position, DelegateAdapter adapter);
}
