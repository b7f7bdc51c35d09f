// Stand-in for com.nulldreams.adapter.impl.LayoutImpl (nulldreams "adapter" library, served by no registry),
// written from this project's calls.
package com.nulldreams.adapter.impl;

import com.nulldreams.adapter.AbsViewHolder;
import com.nulldreams.adapter.widget.OnItemClickListener;
import com.nulldreams.adapter.widget.OnItemLongClickListener;

/**
 * One item of a {@link com.nulldreams.adapter.DelegateAdapter}: the layout it shows and the holder that binds it.
 */
public interface LayoutImpl {
    /** the layout resource id, also the RecyclerView view type */
    int getLayout();

    Class<? extends AbsViewHolder> getHolderClass();

    OnItemClickListener<LayoutImpl, AbsViewHolder> getOnItemClickListener();

    OnItemLongClickListener<LayoutImpl, AbsViewHolder> getOnItemLongClickListener();

    int[] getOnClickIds();

    int[] getOnLongClickIds();
}
