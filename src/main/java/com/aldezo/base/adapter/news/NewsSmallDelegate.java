package com.aldezo.base.adapter.news;

import com.aldezo.base.R;
import com.aldezo.base.module.news.NewsItem;
import com.nulldreams.adapter.annotation.AnnotationDelegate;
import com.nulldreams.adapter.annotation.HolderClass;
import com.nulldreams.adapter.annotation.LayoutID;

/**
 * 小图新闻Item
 */
public class NewsSmallDelegate extends AnnotationDelegate<NewsItem> {

    @LayoutID
    public int layoutId = R.layout.layout_news_small;
    @HolderClass
    public Class<NewsSmallHolder> holderClass = NewsSmallHolder.class;

    public NewsSmallDelegate(NewsItem newsItem) {
        super(newsItem);
    }
}
