/*
 * Shows a group header's title and subtitle from the delegate's string array and passes the
 * delegate's click listener on to the row. When the delegate asks for it, the header is made to
 * span every column of a staggered grid.
 */
package com.aldezo.base.adapter.holder;

import android.content.Context;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.aldezo.base.R;
import com.aldezo.base.adapter.delegate.GroupHeaderDelegate;
import com.nulldreams.adapter.AbsViewHolder;
import com.nulldreams.adapter.DelegateAdapter;

public class GroupHeaderHolder extends AbsViewHolder<GroupHeaderDelegate> {


    public TextView titleTv;
    public TextView subTitleTv;

    public GroupHeaderHolder(View itemView) {
        super(itemView);
        titleTv = (TextView) itemView.findViewById(R.id.title);
        subTitleTv = (TextView) itemView.findViewById(R.id.sub_title);
    }

    @Override
    public void onBindView(Context context, GroupHeaderDelegate groupHeaderDelegate, int position, DelegateAdapter adapter) {
        String[] content = groupHeaderDelegate.getSource();
        // Index 0 is the title and index 1 is the subtitle. A shorter array leaves a view
        // untouched; a one-element array, for example, keeps whatever subtitle the reused view
        // showed.
        if (content.length > 0) {
            titleTv.setText(content[0]);
        }
        if (content.length > 1) {
            subTitleTv.setText(content[1]);
        }
        itemView.setOnClickListener(groupHeaderDelegate.getOnClickListener());

        if (groupHeaderDelegate.isDealWithStaggeredGridLayoutManager()) {
            // The cast needs the RecyclerView to use StaggeredGridLayoutManager whenever this flag
            // is on. setFullSpan stretches the header across all spans, and missing params get
            // full width with wrapped height.
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) itemView.getLayoutParams();
            if (params == null) {
                params = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
            }
            params.setFullSpan(true);
            itemView.setLayoutParams(params);
        }
    }
}
