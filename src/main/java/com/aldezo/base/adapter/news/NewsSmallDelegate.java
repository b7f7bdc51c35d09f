/*
 * Row wrapping one NewsItem that adds only a constructor to AnnotationDelegate.
 */
package com.aldezo.base.adapter.news;

import com.aldezo.base.module.news.NewsItem;
import com.nulldreams.adapter.annotation.AnnotationDelegate;

/**
 * 小图新闻Item
 */
public class NewsSmallDelegate extends AnnotationDelegate<NewsItem> {

    public NewsSmallDelegate(NewsItem newsItem) {
        super(newsItem);
    }
}
