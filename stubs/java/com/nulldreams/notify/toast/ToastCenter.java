// Stand-in for com.nulldreams.notify.toast.ToastCenter (nulldreams "notify" library, served by no registry),
// written from this project's calls.
package com.nulldreams.notify.toast;

import android.content.Context;
import android.support.annotation.StringRes;
import android.widget.Toast;

/**
 * Fluent toast: {@code ToastCenter.with(context).text(...).showShort()}.
 */
public class ToastCenter {

    public static ToastCenter with(Context context) {
        return new ToastCenter(context);
    }

    private Context mContext;
    private CharSequence mText;

    private ToastCenter(Context context) {
        mContext = context;
    }

    public ToastCenter text(CharSequence text) {
        mText = text;
        return this;
    }

    public ToastCenter text(@StringRes int textRes) {
        mText = mContext.getText(textRes);
        return this;
    }

    public ToastCenter text(@StringRes int textRes, Object... formatArgs) {
        mText = mContext.getString(textRes, formatArgs);
        return this;
    }

    public void showShort() {
        Toast.makeText(mContext, mText, Toast.LENGTH_SHORT).show();
    }
}
