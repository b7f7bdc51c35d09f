package com.aldezo.base.widget;

import com.aldezo.base.module.Filter;

public interface OnFilterSelectedListener {
    void onSelected(Filter filter);
}
