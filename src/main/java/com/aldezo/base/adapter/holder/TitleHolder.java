/*
 * Binds a Title to a main text and a subtitle text, and hides the subtitle view when its text is
 * null or empty.
 */
package com.aldezo.base.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.aldezo.base.R;
import com.aldezo.base.adapter.delegate.TitleDelegate;
import com.aldezo.base.module.Title;
import com.nulldreams.adapter.AbsViewHolder;
import com.nulldreams.adapter.DelegateAdapter;

public class TitleHolder extends AbsViewHolder<TitleDelegate> {

    private TextView mTitleTv = (TextView) findViewById(R.id.title_text);
    private TextView mSubTitleTv = (TextView) findViewById(R.id.title_sub_text);

    public TitleHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindView(Context context, TitleDelegate titleDelegate, int position, DelegateAdapter adapter) {
        Title title = titleDelegate.getSource();
        mTitleTv.setText(title.title);
        mSubTitleTv.setText(title.sub_title);
        // Visibility is set on every bind in both directions, so a recycled row that hid its
        // subtitle shows it again when the next title has one.
        mSubTitleTv.setVisibility(TextUtils.isEmpty(title.sub_title) ? View.GONE : View.VISIBLE);
    }
}
