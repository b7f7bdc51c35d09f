package com.aldezo.base.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 一行"键 — 值"，键取自 android:text，值在代码中设置
 */
public class KeyValueLayout extends LinearLayout {

    private TextView mValueTv;

    public KeyValueLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);

        // Reads android:text from XML; this layout has no text of its own, so the value becomes
        // the key label.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        CharSequence key = a.getText(0);
        a.recycle();

        TextView keyTv = new TextView(context);
        keyTv.setText(key);
        // Zero width with weight 1 gives the key all space the value does not take.
        addView(keyTv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        mValueTv = new TextView(context);
        mValueTv.setGravity(Gravity.END);
        // The value keeps its natural width at the end of the row.
        addView(mValueTv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setValue(String value) {
        mValueTv.setText(value);
    }

    public void setValue(@StringRes int value) {
        // Overload for resource ids; an int passed here is always treated as a string resource.
        mValueTv.setText(value);
    }
}
