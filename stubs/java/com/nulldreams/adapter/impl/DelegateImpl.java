// Stand-in for com.nulldreams.adapter.impl.DelegateImpl (nulldreams "adapter" library, served by no registry),
// written from this project's calls.
package com.nulldreams.adapter.impl;

/**
 * An item that wraps a data object.
 */
public interface DelegateImpl<T> extends LayoutImpl {
    T getSource();
}
