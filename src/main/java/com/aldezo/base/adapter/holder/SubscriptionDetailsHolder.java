/*
 * Binds a chapter row in a subscription's detail list: it shows the chapter preview image and
 * title, and a tap opens the course album for the chapter's parent course. onBindView only
 * forwards to bindData. bindData accepts any RecyclerView.Adapter, so it can be reused outside
 * DelegateAdapter; it does not use its adapter or position arguments.
 */
package com.aldezo.base.adapter.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldezo.base.ActivityDispatcher;
import com.aldezo.base.R;
import com.aldezo.base.adapter.delegate.SubscriptionDetailsDelegate;
import com.aldezo.base.manager.GlideManager;
import com.aldezo.base.module.Chapter;
import com.nulldreams.adapter.AbsViewHolder;
import com.nulldreams.adapter.DelegateAdapter;

public class SubscriptionDetailsHolder extends AbsViewHolder<SubscriptionDetailsDelegate> {
    /**
     * Public and resolved once in the constructor, so other code can reach the row's views
     * directly.
     */
    public ImageView coverIv;
    public TextView titleTv;

    public SubscriptionDetailsHolder(View itemView) {
        super(itemView);
        coverIv = (ImageView) itemView.findViewById(R.id.sub_details_item_thumb);
        titleTv = (TextView) itemView.findViewById(R.id.sub_details_item_title);
    }

    @Override
    public void onBindView(Context context, SubscriptionDetailsDelegate subscriptionDetailsDelegate, int position, DelegateAdapter adapter) {
        bindData(context, subscriptionDetailsDelegate, adapter, position);
    }

    public void bindData(final Context context, SubscriptionDetailsDelegate subscriptionDetailsDelegate, RecyclerView.Adapter adapter, int position) {
        final Chapter chapter = subscriptionDetailsDelegate.getSource();

        GlideManager.getInstance(context).display(
                chapter.preview_image, coverIv);
        titleTv.setText(chapter.title);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation goes to the chapter's parent_course, not to the chapter itself.
                ActivityDispatcher.courseAlbumActivity(context, chapter.parent_course);
            }
        });
    }
}
