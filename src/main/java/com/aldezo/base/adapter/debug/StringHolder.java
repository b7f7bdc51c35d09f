/*
 * Binds a StringDelegate to a row by putting its getSource value into the TextView with id text.
 */
package com.aldezo.base.adapter.debug;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.aldezo.base.R;
import com.nulldreams.adapter.AbsViewHolder;
import com.nulldreams.adapter.DelegateAdapter;

public class StringHolder extends AbsViewHolder<StringDelegate> {

    /**
     * Field initializers run right after super(itemView), so this lookup happens once per holder
     * rather than on every bind.
     */
    private TextView mTv = (TextView) findViewById(R.id.text);

    public StringHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindView(Context context, StringDelegate stringDelegate, int position, DelegateAdapter adapter) {
        mTv.setText(stringDelegate.getSource());
    }
}
