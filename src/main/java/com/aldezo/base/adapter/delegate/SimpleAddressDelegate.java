/*
 * Wraps an Order for a compact address row with layout_simple_address and SimpleAddressHolder; the
 * same Order type also feeds OrderDelegate.
 */
package com.aldezo.base.adapter.delegate;

import com.aldezo.base.R;
import com.aldezo.base.adapter.holder.SimpleAddressHolder;
import com.aldezo.base.module.course.Order;
import com.nulldreams.adapter.annotation.AnnotationDelegate;
import com.nulldreams.adapter.annotation.HolderClass;
import com.nulldreams.adapter.annotation.LayoutID;

public class SimpleAddressDelegate extends AnnotationDelegate<Order> {

    @LayoutID
    public int layoutId = R.layout.layout_simple_address;

    @HolderClass
    public Class<SimpleAddressHolder> holderClass = SimpleAddressHolder.class;

    public SimpleAddressDelegate(Order source) {
        super(source);
    }
}
