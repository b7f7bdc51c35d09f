/*
 * Binds one publisher entry in search results by showing the publisher's nickname and attaching
 * the click listener the delegate supplies.
 */
package com.aldezo.base.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.aldezo.base.R;
import com.aldezo.base.adapter.delegate.PublisherInSearchDelegate;
import com.aldezo.base.module.User;
import com.nulldreams.adapter.AbsViewHolder;
import com.nulldreams.adapter.DelegateAdapter;

public class PublisherInSearchHolder extends AbsViewHolder<PublisherInSearchDelegate> {

    private TextView nameTv;

    public PublisherInSearchHolder(View itemView) {
        super(itemView);

        nameTv = (TextView) itemView.findViewById(R.id.publisher_name);
    }

    @Override
    public void onBindView(Context context, PublisherInSearchDelegate publisherInSearchDelegate, int position, DelegateAdapter adapter) {
        // The delegate's source is a User and must be non-null, because nickname is read directly.
        User publisher = publisherInSearchDelegate.getSource();

        nameTv.setText(publisher.nickname);

        itemView.setOnClickListener(publisherInSearchDelegate.getOnClickListener());
    }
}
