/*
 * Contract for rows that carry a full-span flag, read by isFullSpan and written by setFullSpan.
 */
package com.aldezo.base.adapter;

public interface FullSpannable {

    boolean isFullSpan();
    void setFullSpan(boolean fullSpan);
}
