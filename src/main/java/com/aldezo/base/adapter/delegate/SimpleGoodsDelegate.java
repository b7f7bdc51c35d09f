/*
 * Wraps an Order.SimpleGoods, the nested goods type of an order, for a compact goods row with
 * layout_simple_goods and SimpleGoodsHolder.
 */
package com.aldezo.base.adapter.delegate;

import com.aldezo.base.R;
import com.aldezo.base.adapter.holder.SimpleGoodsHolder;
import com.aldezo.base.module.course.Order;
import com.nulldreams.adapter.annotation.AnnotationDelegate;
import com.nulldreams.adapter.annotation.HolderClass;
import com.nulldreams.adapter.annotation.LayoutID;

public class SimpleGoodsDelegate extends AnnotationDelegate<Order.SimpleGoods> {

    @LayoutID
    public int layoutId = R.layout.layout_simple_goods;

    @HolderClass
    public Class<SimpleGoodsHolder> holderClass = SimpleGoodsHolder.class;

    public SimpleGoodsDelegate(Order.SimpleGoods source) {
        super(source);
    }
}
