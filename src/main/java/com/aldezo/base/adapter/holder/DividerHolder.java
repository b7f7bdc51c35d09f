/*
 * Holder for DividerDelegate rows, whose appearance comes entirely from the inflated layout.
 */
package com.aldezo.base.adapter.holder;

import android.content.Context;
import android.view.View;

import com.aldezo.base.adapter.delegate.DividerDelegate;
import com.nulldreams.adapter.AbsViewHolder;
import com.nulldreams.adapter.DelegateAdapter;

/**
 * 分割线，没有内容需要绑定
 */
public class DividerHolder extends AbsViewHolder<DividerDelegate> {

    public DividerHolder(View itemView) {
        super(itemView);
    }

    /**
     * The body is empty because every divider looks the same at every position.
     */
    @Override
    public void onBindView(Context context, DividerDelegate dividerDelegate, int position, DelegateAdapter adapter) {
    }
}
