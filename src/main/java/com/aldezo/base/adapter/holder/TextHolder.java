/*
 * Binds a single text row by putting the delegate's source straight into one TextView, which is
 * looked up once per holder during field initialization.
 */
package com.aldezo.base.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.aldezo.base.R;
import com.aldezo.base.adapter.delegate.TextDelegate;
import com.nulldreams.adapter.AbsViewHolder;
import com.nulldreams.adapter.DelegateAdapter;

public class TextHolder extends AbsViewHolder<TextDelegate> {

    private TextView mTv = (TextView) findViewById(R.id.text);

    public TextHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindView(Context context, TextDelegate textDelegate, int position, DelegateAdapter adapter) {
        mTv.setText(textDelegate.getSource());
    }
}
