// Stand-in for com.nulldreams.adapter.SimpleFilter (nulldreams "adapter" library, served by no registry),
// written from this project's calls.
package com.nulldreams.adapter;

import com.nulldreams.adapter.impl.DelegateImpl;
import com.nulldreams.adapter.impl.LayoutImpl;

/**
 * Accepts the items whose source is an instance of the given class.
 */
public class SimpleFilter<T> implements DelegateFilter {

    private Class<T> mClass;

    public SimpleFilter(Class<T> clazz) {
        mClass = clazz;
    }

    @Override
    public boolean accept(DelegateAdapter adapter, LayoutImpl impl) {
        return mClass.isInstance(((DelegateImpl) impl).getSource());
    }
}
