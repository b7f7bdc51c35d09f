// Stand-in for com.nulldreams.adapter.widget.OnItemLongClickListener (nulldreams "adapter" library, served by no
// registry), written from this project's calls.
package com.nulldreams.adapter.widget;

import com.nulldreams.adapter.AbsViewHolder;
import com.nulldreams.adapter.impl.LayoutImpl;

public interface OnItemLongClickListener<D extends LayoutImpl, H extends AbsViewHolder> {
}
