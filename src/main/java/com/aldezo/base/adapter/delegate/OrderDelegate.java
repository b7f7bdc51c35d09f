/*
 * Wraps an Order for an order row with layout_order and OrderHolder; SimpleAddressDelegate wraps
 * the same Order type with another layout and holder.
 */
package com.aldezo.base.adapter.delegate;

import com.aldezo.base.R;
import com.aldezo.base.adapter.holder.OrderHolder;
import com.aldezo.base.module.course.Order;
import com.nulldreams.adapter.annotation.AnnotationDelegate;
import com.nulldreams.adapter.annotation.HolderClass;
import com.nulldreams.adapter.annotation.LayoutID;

public class OrderDelegate extends AnnotationDelegate<Order> {

    @LayoutID
    public
    int layoutId = R.layout.layout_order;

    @HolderClass
    public Class<OrderHolder> holderClass = OrderHolder.class;

    public OrderDelegate(Order source) {
        super(source);
    }
}
