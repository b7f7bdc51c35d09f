/*
 * Search result row wrapping one User, inflated from layout_publisher_in_search and bound by
 * PublisherInSearchHolder. It carries a click listener that the owner sets and the holder fetches.
 */
package com.aldezo.base.adapter.delegate;

import android.view.View;

import com.aldezo.base.R;
import com.aldezo.base.adapter.holder.PublisherInSearchHolder;
import com.aldezo.base.module.User;
import com.nulldreams.adapter.annotation.AnnotationDelegate;
import com.nulldreams.adapter.annotation.HolderClass;
import com.nulldreams.adapter.annotation.LayoutID;

/**
 * 商城搜索结果中的出版社
 */
public class PublisherInSearchDelegate extends AnnotationDelegate<User> {

    @LayoutID
    public int layoutId = R.layout.layout_publisher_in_search;
    @HolderClass
    public Class<PublisherInSearchHolder> holderClass = PublisherInSearchHolder.class;

    /**
     * Null until setOnClickListener is called, so the holder must handle a missing listener.
     */
    private View.OnClickListener mClickListener;

    public PublisherInSearchDelegate(User source) {
        super(source);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mClickListener = listener;
    }

    public View.OnClickListener getOnClickListener() {
        return mClickListener;
    }
}
