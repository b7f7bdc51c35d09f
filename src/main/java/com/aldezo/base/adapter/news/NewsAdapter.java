/*
 * Extends DelegateAdapter with two backward scans over its delegate list. One finds the id of the
 * last news row and skips any trailing rows of other types, such as a footer. The other reports
 * whether any FooterDelegate is present.
 */
package com.aldezo.base.adapter.news;

import android.content.Context;

import com.aldezo.base.adapter.annotation.FooterDelegate;
import com.aldezo.base.module.news.NewsItem;
import com.nulldreams.adapter.DelegateAdapter;
import com.nulldreams.adapter.impl.LayoutImpl;

/**
 * News Adapter
 */

public class NewsAdapter extends DelegateAdapter {

    public NewsAdapter(Context context) {
        super(context);
    }

    /**
     * 获取最后一条Item的id
     *
     * @return 最后一条新闻的id，没有则为0
     */
    public long getLastId() {
        // Scanning from the end skips rows of other types, so [Small(id 5), Big(id 9), Footer]
        // returns 9; an empty list, or one with no news delegates, returns 0.
        for (int i = getItemCount() - 1; i >= 0; i--) {
            LayoutImpl delegate = getList().get(i);
            if (delegate instanceof NewsSmallDelegate) {
                NewsSmallDelegate newsSmallDelegate = (NewsSmallDelegate) delegate;
                return newsSmallDelegate.getSource().id;
            } else if (delegate instanceof NewsBigDelegate) {
                NewsBigDelegate newsBigDelegate = (NewsBigDelegate) delegate;
                return newsBigDelegate.getSource().id;
            }
        }
        return 0;
    }

    /**
     * 是否已有Footer
     *
     * @return 列表中存在FooterDelegate时为true
     */
    public boolean hasFooter() {
        // The whole list is searched, not just the last slot, so a footer at any position counts.
        for (int i = getItemCount() - 1; i >= 0; i--) {
            LayoutImpl delegate = get(i);
            if (delegate instanceof FooterDelegate) {
                return true;
            }
        }
        return false;
    }

}
