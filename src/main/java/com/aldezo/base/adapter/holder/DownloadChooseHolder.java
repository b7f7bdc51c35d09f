/*
 * Binds a chapter into a selectable download row: the title, a checkbox mirroring the delegate's
 * selected flag, and a tip that appears only when the chapter cannot be selected. A tap toggles
 * the selected flag on the delegate and refreshes the whole adapter, so the checkbox is always
 * redrawn from delegate state rather than from its own toggling.
 */
package com.aldezo.base.adapter.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.aldezo.base.R;
import com.aldezo.base.adapter.delegate.DownloadChooseDelegate;
import com.aldezo.base.module.Chapter;
import com.nulldreams.adapter.AbsViewHolder;
import com.nulldreams.adapter.DelegateAdapter;

public class DownloadChooseHolder
        extends AbsViewHolder<DownloadChooseDelegate> {
    public CheckBox chooseCb = null;
    public TextView titleTv;
    public TextView tipTv = null;

    public DownloadChooseHolder(View itemView) {
        super(itemView);
        chooseCb = (CheckBox) itemView.findViewById(R.id.choose_item_check_box);
        titleTv = (TextView) itemView.findViewById(R.id.choose_item_title);
        tipTv = (TextView) itemView.findViewById(R.id.choose_item_tip);
    }

    @Override
    public void onBindView(Context context, DownloadChooseDelegate dcd, int i, DelegateAdapter delegateAdapter) {
        bindData(context, dcd, delegateAdapter, i);
    }

    public void bindData(Context context, final DownloadChooseDelegate delegate, final RecyclerView.Adapter adapter, int position) {
        Chapter chapter = delegate.getSource();

        titleTv.setText(chapter.title);

        // A row that is not selectable is disabled, so the view does not deliver its click
        // listener below, and its tip becomes visible instead.
        itemView.setEnabled(delegate.isSelectable());
        chooseCb.setChecked(delegate.isSelected());

        tipTv.setText(delegate.getTip());
        tipTv.setVisibility(delegate.isSelectable() ? View.GONE : View.VISIBLE);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection lives in the delegate, not the CheckBox. After the flip,
                // notifyDataSetChanged rebinds the row and chooseCb.setChecked reflects the new
                // value.
                delegate.setSelected(!delegate.isSelected());
                adapter.notifyDataSetChanged();
            }
        });
    }
}
