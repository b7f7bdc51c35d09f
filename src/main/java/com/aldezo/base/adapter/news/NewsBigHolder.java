/*
 * Binds one NewsItem to a title and a preview image loaded through GlideManager. A tap on the row
 * starts NewsDetailActivity with the item attached as an extra.
 */
package com.aldezo.base.adapter.news;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldezo.base.R;
import com.aldezo.base.activity.news.NewsDetailActivity;
import com.aldezo.base.manager.GlideManager;
import com.aldezo.base.module.news.NewsItem;
import com.nulldreams.adapter.AbsViewHolder;
import com.nulldreams.adapter.DelegateAdapter;

/**
 * 大图新闻：整宽图片与标题，点击打开新闻详情
 */
public class NewsBigHolder extends AbsViewHolder<NewsBigDelegate> {

    private ImageView mThumbIv = (ImageView) findViewById(R.id.news_big_thumb);
    private TextView mTitleTv = (TextView) findViewById(R.id.news_big_title);

    public NewsBigHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindView(final Context context, NewsBigDelegate newsBigDelegate, int position, DelegateAdapter adapter) {
        final NewsItem item = newsBigDelegate.getSource();
        mTitleTv.setText(item.title);
        GlideManager.getInstance(context).display(item.preview, mThumbIv);
        // The listener captures this bind's item and is replaced on every bind, so a recycled view
        // opens the news it currently shows.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(context, NewsDetailActivity.class);
                // The item travels under the key "news_item", so the detail screen must read that
                // same key.
                it.putExtra("news_item", item);
                context.startActivity(it);
            }
        });
    }
}
