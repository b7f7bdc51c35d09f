/*
 * Binds a topic banner row. It loads the category image, sizes it to the full screen width with a
 * height of 40% of that width, and routes taps by category type to either the course list or the
 * course shop screen. Types other than 2 and 3 give taps no effect.
 */
package com.aldezo.base.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.aldezo.base.ActivityDispatcher;
import com.aldezo.base.R;
import com.aldezo.base.adapter.delegate.TopicDelegate;
import com.aldezo.base.manager.GlideManager;
import com.aldezo.base.module.course.Category;
import com.nulldreams.adapter.AbsViewHolder;
import com.nulldreams.adapter.DelegateAdapter;

public class TopicHolder extends AbsViewHolder<TopicDelegate> {
    public ImageView thumbIv;

    public TopicHolder(View itemView) {
        super(itemView);
        thumbIv = (ImageView) itemView.findViewById(R.id.topic_thumb);
    }

    @Override
    public void onBindView(final Context context, final TopicDelegate topicDelegate, int position,
                           DelegateAdapter adapter) {
        final Category category = topicDelegate.getSource();
        GlideManager.getInstance(context).display(category.image, thumbIv);
        // The size is taken from display metrics on every bind; for example, a width of 1080 px
        // gives a 1080 × 432 px image.
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth,
                (int) (screenWidth * 0.4f));
        thumbIv.setLayoutParams(params);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The type is read from the delegate at click time. Type 2 opens the course list,
                // type 3 opens the course shop. Both calls pass the category id and name, with 0
                // for the other numeric arguments.
                int type = topicDelegate.getCategoryType();
                if (type == 2) {
                    ActivityDispatcher.courseListActivity(context, 0, type, category.id, 0, category.name);
                }

                if (type == 3) {
                    ActivityDispatcher.courseShopActivity(context, 0, type, category.id, 0, category.name);
                }

            }
        });
    }
}
