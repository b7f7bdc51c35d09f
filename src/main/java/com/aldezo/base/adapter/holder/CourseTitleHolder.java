/*
 * Binds a CourseTitleDelegate by putting its source text into a single title TextView.
 */
package com.aldezo.base.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.aldezo.base.R;
import com.aldezo.base.adapter.delegate.CourseTitleDelegate;
import com.nulldreams.adapter.AbsViewHolder;
import com.nulldreams.adapter.DelegateAdapter;

public class CourseTitleHolder extends AbsViewHolder<CourseTitleDelegate> {

    /**
     * Field initializers run after super(itemView) returns, so this lookup happens once the holder
     * already has its item view.
     */
    private TextView mTitleTv = (TextView) findViewById(R.id.title);

    public CourseTitleHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindView(Context context, CourseTitleDelegate courseTitleDelegate, int position, DelegateAdapter adapter) {
        mTitleTv.setText(courseTitleDelegate.getSource());
    }
}
