// Stand-in for com.nulldreams.adapter.AbsViewHolder (nulldreams "adapter" library, served by no registry),
// written from this project's calls.
package com.nulldreams.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nulldreams.adapter.impl.LayoutImpl;

/**
 * The holder of one {@link LayoutImpl} kind. Subclasses have a (View) constructor, which the adapter calls.
 */
public abstract class AbsViewHolder<D extends LayoutImpl> extends RecyclerView.ViewHolder {

    public AbsViewHolder(View itemView) {
        super(itemView);
    }

    public View findViewById(int id) {
        return itemView.findViewById(id);
    }

    public abstract void onBindView(Context context, D delegate, int position, DelegateAdapter adapter);

    public void onViewRecycled(Context context) {
    }

    public void onViewAttachedToWindow(Context context) {
    }

    public void onViewDetachedFromWindow(Context context) {
    }
}
