// Stand-in for com.nulldreams.adapter.AbsDelegate (nulldreams "adapter" library, served by no registry),
// written from this project's calls.
package com.nulldreams.adapter;

import android.os.Bundle;
import android.os.Parcelable;

import com.nulldreams.adapter.impl.DelegateImpl;

/**
 * An item of a {@link DelegateAdapter} that wraps a data object, with extras kept by key.
 */
public abstract class AbsDelegate<T> implements DelegateImpl<T> {

    private T mSource;
    private Bundle mExtras = null;

    public AbsDelegate(T source) {
        mSource = source;
    }

    @Override
    public T getSource() {
        return mSource;
    }

    public void setSource(T source) {
        mSource = source;
    }

    public AbsDelegate<T> putParcelable(String key, Parcelable value) {
        if (mExtras == null) {
            mExtras = new Bundle();
        }
        mExtras.putParcelable(key, value);
        return this;
    }

    public Parcelable getParcelable(String key) {
        return mExtras == null ? null : mExtras.getParcelable(key);
    }
}
