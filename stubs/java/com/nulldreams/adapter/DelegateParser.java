// Stand-in for com.nulldreams.adapter.DelegateParser (nulldreams "adapter" library, served by no registry),
// written from this project's calls.
package com.nulldreams.adapter;

import com.nulldreams.adapter.impl.LayoutImpl;

/**
 * Turns a data object into an item; a null result adds nothing.
 */
public interface DelegateParser<T> {
    LayoutImpl parse(DelegateAdapter adapter, T data);
}
