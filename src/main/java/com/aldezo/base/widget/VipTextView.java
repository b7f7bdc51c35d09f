/*
 * A text view that shows a user's nickname. Its constructors chain down to the three-argument one,
 * which calls initThis after the AppCompat setup. VipSpan is an ImageSpan over a drawable
 * resource, with an optional vertical alignment.
 */
package com.aldezo.base.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.style.ImageSpan;
import android.util.AttributeSet;

import com.aldezo.base.module.User;

public class VipTextView extends AppCompatTextView {

    public VipTextView(Context context) {
        this(context, null);
    }

    public VipTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VipTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initThis(context, attrs);
    }

    private void initThis(Context context, AttributeSet attrs) {
    }

    /**
     * Reads user.nickname directly, so a null user throws NullPointerException.
     */
    public void setUser(User user) {
        setText(user.nickname);
    }

    private class VipSpan extends ImageSpan {

        public VipSpan(Context context, int resourceId) {
            super(context, resourceId);
        }

        public VipSpan(Context context, int resourceId, int verticalAlignment) {
            super(context, resourceId, verticalAlignment);
        }

    }


}
