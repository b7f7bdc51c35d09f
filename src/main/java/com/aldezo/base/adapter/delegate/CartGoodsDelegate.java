/*
 * Wraps one CartGoods as a list item using layout_simple_goods and CartGoodsHolder. It implements
 * Selectable with flags that both start true, so each goods row begins selectable and selected
 * until changed. It also holds a link to its CartItem and a fixed height, both only stored here.
 */
package com.aldezo.base.adapter.delegate;

import com.aldezo.base.R;
import com.aldezo.base.adapter.holder.CartGoodsHolder;
import com.aldezo.base.module.course.CartItem;
import com.aldezo.base.download.Selectable;
import com.nulldreams.adapter.annotation.AnnotationDelegate;
import com.nulldreams.adapter.annotation.HolderClass;
import com.nulldreams.adapter.annotation.LayoutID;

public class CartGoodsDelegate extends AnnotationDelegate<CartItem.CartGoods> implements Selectable {

    @LayoutID
    public int layoutId = R.layout.layout_simple_goods;
    @HolderClass
    public Class<CartGoodsHolder> holderClass = CartGoodsHolder.class;

    private boolean isSelectable = true;
    private boolean isSelected = true;
    /**
     * This stays null until setCartItem is called.
     */
    private CartItem cartItem;//所关联的购物车item

    /**
     * This is 0 until setHeight is called.
     */
    private int height;//固定的高

    public CartGoodsDelegate(CartItem.CartGoods module) {
        super(module);
    }

    public int getHeight() {
        return height;
    }

    /**
     * 指定可点击图片的高度
     */
    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public void setSelectable(boolean selectable) {
        this.isSelectable = selectable;
    }

    @Override
    public boolean isSelectable() {
        return this.isSelectable;
    }

    public CartItem getCartItem() {
        return cartItem;
    }

    public void setCartItem(CartItem cartItem) {
        this.cartItem = cartItem;
    }
}
