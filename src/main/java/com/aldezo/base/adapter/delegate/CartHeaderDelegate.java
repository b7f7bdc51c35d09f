/*
 * Wraps a whole CartItem as a list item. It names layout_cart_header and CartHeaderHolder through
 * its annotated fields and holds no other state.
 */
package com.aldezo.base.adapter.delegate;

import com.aldezo.base.R;
import com.aldezo.base.adapter.holder.CartHeaderHolder;
import com.aldezo.base.module.course.CartItem;
import com.nulldreams.adapter.annotation.AnnotationDelegate;
import com.nulldreams.adapter.annotation.HolderClass;
import com.nulldreams.adapter.annotation.LayoutID;

public class CartHeaderDelegate extends AnnotationDelegate<CartItem> {

    @LayoutID
    public int layoutId = R.layout.layout_cart_header;
    @HolderClass
    public Class<CartHeaderHolder> holderClass = CartHeaderHolder.class;

    public CartHeaderDelegate(CartItem module) {
        super(module);
    }
}
