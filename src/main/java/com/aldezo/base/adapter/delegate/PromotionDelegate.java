/*
 * Wraps a PromotionItem for a promotion list row, pairing it with layout_promotion_item and
 * PromotionHolder and adding no other state.
 */
package com.aldezo.base.adapter.delegate;

import com.aldezo.base.R;
import com.aldezo.base.adapter.holder.PromotionHolder;
import com.aldezo.base.module.me.PromotionItem;
import com.nulldreams.adapter.annotation.AnnotationDelegate;
import com.nulldreams.adapter.annotation.HolderClass;
import com.nulldreams.adapter.annotation.LayoutID;

public class PromotionDelegate extends AnnotationDelegate<PromotionItem> {

    @LayoutID
    public int layoutId = R.layout.layout_promotion_item;

    @HolderClass
    public Class<PromotionHolder> holderClass = PromotionHolder.class;

    public PromotionDelegate(PromotionItem source) {
        super(source);
    }
}
