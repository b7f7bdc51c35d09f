/*
 * A URLSpan whose click goes to an optional Callback instead of URLSpan's default URL handling.
 * With no callback set, clicking does nothing.
 */
package com.aldezo.base.text;

import android.text.style.URLSpan;
import android.view.View;

public class ReplySpan extends URLSpan
{
    private Callback mCallback;

    public ReplySpan(String url)
    {
        super(url);
    }

    @Override
    public void onClick(View widget)
    {
        if (mCallback != null)
        {
            mCallback.onClick(widget);
        }
    }

    public void setCallback(Callback callback)
    {
        mCallback = callback;
    }

    public interface Callback
    {
        void onClick(View widget);
    }
}
