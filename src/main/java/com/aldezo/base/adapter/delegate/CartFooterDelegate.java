/*
 * Wraps a whole CartItem, not one of its goods, as a list item. It names layout_cart_footer and
 * CartFooterHolder through its annotated fields and holds no other state.
 */
package com.aldezo.base.adapter.delegate;

import com.aldezo.base.R;
import com.aldezo.base.adapter.holder.CartFooterHolder;
import com.aldezo.base.module.course.CartItem;
import com.nulldreams.adapter.annotation.AnnotationDelegate;
import com.nulldreams.adapter.annotation.HolderClass;
import com.nulldreams.adapter.annotation.LayoutID;

public class CartFooterDelegate extends AnnotationDelegate<CartItem> {

    @LayoutID
    public int layoutId = R.layout.layout_cart_footer;
    @HolderClass
    public Class<CartFooterHolder> holderClass = CartFooterHolder.class;

    public CartFooterDelegate(CartItem module) {
        super(module);
    }
}
