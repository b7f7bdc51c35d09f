/*
 * Handles a tap on a goods-in-pack row by opening the goods detail screen for the item that row's
 * delegate wraps.
 */
package com.aldezo.base.adapter.event;

import android.content.Context;
import android.view.View;

import com.aldezo.base.ActivityDispatcher;
import com.aldezo.base.adapter.delegate.GoodsInPackDelegate;
import com.aldezo.base.adapter.holder.GoodsInPackHolder;
import com.nulldreams.adapter.DelegateAdapter;
import com.nulldreams.adapter.widget.OnItemClickListener;

public class GoodsInPackClick implements OnItemClickListener<GoodsInPackDelegate, GoodsInPackHolder>{
    @Override
    public void onClick(View view, Context context,
                        GoodsInPackDelegate delegate, GoodsInPackHolder holder,
                        int position, DelegateAdapter adapter) {
        // The view, holder, position and adapter are ignored; getSource alone decides which goods
        // the detail screen opens.
        ActivityDispatcher.goodsDetailActivity(context, delegate.getSource());
    }
}
