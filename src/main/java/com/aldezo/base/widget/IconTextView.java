package com.aldezo.base.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * 带图标（android:drawableLeft/Top等）的文字按钮，图标与文字居中
 */
public class IconTextView extends AppCompatTextView {

    public IconTextView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        // Centers the text and its compound drawables together; clickable so pressed states are
        // drawn.
        setGravity(Gravity.CENTER);
        setClickable(true);
    }
}
