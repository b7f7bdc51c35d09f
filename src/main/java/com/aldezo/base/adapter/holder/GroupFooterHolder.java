/*
 * Shows the footer delegate's text and sets the delegate's click listener on the whole row; when
 * the delegate returns null, the row has no click listener.
 */
package com.aldezo.base.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.aldezo.base.R;
import com.aldezo.base.adapter.delegate.GroupFooterDelegate;
import com.nulldreams.adapter.AbsViewHolder;
import com.nulldreams.adapter.DelegateAdapter;

public class GroupFooterHolder extends AbsViewHolder<GroupFooterDelegate> {

    public TextView textView;

    public GroupFooterHolder(View itemView) {
        super(itemView);
        textView = (TextView) itemView.findViewById(R.id.footer_tv);
    }

    @Override
    public void onBindView(Context context, GroupFooterDelegate groupFooterDelegate, int position, DelegateAdapter adapter) {
        itemView.setOnClickListener(groupFooterDelegate.getOnClickListener());
        textView.setText(groupFooterDelegate.getSource());
    }
}
