/*
 * Binds a CardTextSDelegate by showing its comment's text_content in one TextView, with no click
 * handling.
 */
package com.aldezo.base.adapter.status;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.aldezo.base.R;
import com.nulldreams.adapter.AbsViewHolder;
import com.nulldreams.adapter.DelegateAdapter;

/**
 * 老师点评卡片中作品作者（学生）的文字
 */
public class CardTextSHolder extends AbsViewHolder<CardTextSDelegate> {

    private TextView mContentTv = (TextView) findViewById(R.id.card_text_s_content);

    public CardTextSHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindView(Context context, CardTextSDelegate cardTextSDelegate, int position, DelegateAdapter adapter) {
        mContentTv.setText(cardTextSDelegate.getSource().text_content);
    }
}
