/*
 * Gives the item at position 0 a span of mFirstSpanCount columns, which is 2 with the no-argument
 * constructor, and every other item a span of 1.
 */
package com.aldezo.base.adapter.lookup;

import android.support.v7.widget.GridLayoutManager;

/**
 * 取代GridLayoutManager.DefaultSpanSizeLookup
 *
 */

public class FilterSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    private int mFirstSpanCount = 1;

    public FilterSpanSizeLookup() {
        mFirstSpanCount = 2;
    }

    public FilterSpanSizeLookup(int firstSpanCount) {
        this.mFirstSpanCount = firstSpanCount;
    }

    @Override
    public int getSpanSize(int position) {
        return position == 0 ? mFirstSpanCount : 1;
    }
}
