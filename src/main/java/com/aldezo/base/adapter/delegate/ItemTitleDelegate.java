/*
 * Group title row that stores the title text with a background value and a clickable flag for its
 * holder to read; it declares no layout or holder class itself.
 */
package com.aldezo.base.adapter.delegate;

import com.nulldreams.adapter.annotation.AnnotationDelegate;

/**
 * 列表分组标题
 */
public class ItemTitleDelegate extends AnnotationDelegate<CharSequence> {

    private int mBackground;
    private boolean isClickable;

    /**
     * @param background 背景drawable，小于0时用默认背景
     * @param clickable  是否显示"更多"
     */
    public ItemTitleDelegate(CharSequence title, int background, boolean clickable) {
        super(title);
        mBackground = background;
        isClickable = clickable;
    }

    public int getBackground() {
        return mBackground;
    }

    public boolean isClickable() {
        return isClickable;
    }
}
