/*
 * Shows a section title and sets the row background to the delegate's drawable, or to a default
 * top-rounded background when none is given.
 */
package com.aldezo.base.adapter.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.aldezo.base.R;
import com.aldezo.base.adapter.delegate.ItemTitleDelegate;
import com.nulldreams.adapter.AbsViewHolder;
import com.nulldreams.adapter.DelegateAdapter;

public class ItemTitleHolder extends AbsViewHolder<ItemTitleDelegate> {

    public TextView channelTv;
    public TextView moreBtn;

    public ItemTitleHolder(View itemView) {
        super(itemView);
        channelTv = (TextView) itemView.findViewById(R.id.title_text);
        moreBtn = (TextView) itemView.findViewById(R.id.title_sub_text);
    }

    @Override
    public void onBindView(final Context context, final ItemTitleDelegate itemTitleDelegate, final int position, final DelegateAdapter adapter) {
        bindData(context, itemTitleDelegate, adapter, position);
    }


    public void bindData(final Context context, final ItemTitleDelegate videoItemTitleDelegate, final RecyclerView.Adapter adapter, final int position) {
        channelTv.setText(videoItemTitleDelegate.getSource());
        // A negative value means no background was given, so the default drawable is used. Zero or
        // any positive value is passed to setBackgroundResource as a resource id.
        if (videoItemTitleDelegate.getBackground() >= 0) {
            itemView.setBackgroundResource(videoItemTitleDelegate.getBackground());
        } else {
            itemView.setBackgroundResource(R.drawable.std_list_item_top_round_bg);
        }

        if (videoItemTitleDelegate.isClickable()) {
            moreBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }
}
