// Stand-in for com.nulldreams.adapter.DelegateFilter (nulldreams "adapter" library, served by no registry),
// written from this project's calls.
package com.nulldreams.adapter;

import com.nulldreams.adapter.impl.LayoutImpl;

public interface DelegateFilter {
    boolean accept(DelegateAdapter adapter, LayoutImpl impl);
}
