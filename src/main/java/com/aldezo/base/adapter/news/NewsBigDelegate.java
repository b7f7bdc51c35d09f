/*
 * Binds one NewsItem to the layout_news_big layout and NewsBigHolder, which it names to the
 * adapter library through the @LayoutID and @HolderClass annotated fields.
 */
package com.aldezo.base.adapter.news;

import com.aldezo.base.R;
import com.aldezo.base.module.news.NewsItem;
import com.nulldreams.adapter.annotation.AnnotationDelegate;
import com.nulldreams.adapter.annotation.HolderClass;
import com.nulldreams.adapter.annotation.LayoutID;

/**
 * 放大的新闻Item
 *
 */

public class NewsBigDelegate extends AnnotationDelegate<NewsItem> {

    @LayoutID
    public int layoutId = R.layout.layout_news_big;
    @HolderClass
    public Class<NewsBigHolder> holderClass = NewsBigHolder.class;

    public NewsBigDelegate(NewsItem newsItem) {
        super(newsItem);
    }

}
