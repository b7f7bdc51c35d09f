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
import com.aldezo.base.utils.FileUtils;
import com.nulldreams.adapter.AbsViewHolder;
import com.nulldreams.adapter.DelegateAdapter;

import java.io.Serializable;

/**
 * 小图新闻：左侧标题，右侧缩略图，点击打开新闻详情
 */
public class NewsSmallHolder extends AbsViewHolder<NewsSmallDelegate> {

    private ImageView mThumbIv = (ImageView) findViewById(R.id.news_small_thumb);
    private TextView mTitleTv = (TextView) findViewById(R.id.news_small_title);

    public NewsSmallHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindView(final Context context, NewsSmallDelegate newsSmallDelegate, int position, DelegateAdapter adapter) {
        final NewsItem item = newsSmallDelegate.getSource();
        mTitleTv.setText(item.title);
        GlideManager.getInstance(context).display(FileUtils.makeImageThumbUrl(item.preview), mThumbIv);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(context, NewsDetailActivity.class);
                it.putExtra("news_item", (Serializable) item);
                context.startActivity(it);
            }
        });
    }
}
