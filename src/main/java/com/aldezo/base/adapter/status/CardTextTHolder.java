/*
 * Binds a CardTextTDelegate by showing its comment's text_content in one TextView, with no click
 * handling. Apart from the view id and the delegate type, it matches CardTextSHolder.
 */
package com.aldezo.base.adapter.status;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.aldezo.base.R;
import com.nulldreams.adapter.AbsViewHolder;
import com.nulldreams.adapter.DelegateAdapter;

/**
 * 老师点评卡片中老师的文字
 */
public class CardTextTHolder extends AbsViewHolder<CardTextTDelegate> {

    private TextView mContentTv = (TextView) findViewById(R.id.card_text_t_content);

    public CardTextTHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindView(Context context, CardTextTDelegate cardTextTDelegate, int position, DelegateAdapter adapter) {
        mContentTv.setText(cardTextTDelegate.getSource().text_content);
    }
}
