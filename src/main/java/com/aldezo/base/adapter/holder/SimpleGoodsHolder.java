/*
 * Binds a display-only goods row of an order: thumbnail image, title, size text, total fee and
 * item count. The selection check box is hidden on every bind, and no click handling is attached.
 */
package com.aldezo.base.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldezo.base.R;
import com.aldezo.base.adapter.delegate.SimpleGoodsDelegate;
import com.aldezo.base.manager.GlideManager;
import com.aldezo.base.module.course.Order;
import com.nulldreams.adapter.AbsViewHolder;
import com.nulldreams.adapter.DelegateAdapter;

public class SimpleGoodsHolder extends AbsViewHolder<SimpleGoodsDelegate> {
    private CheckBox selectBox = (CheckBox) findViewById(R.id.simple_goods_cb);
    private ImageView thumbIv = (ImageView) findViewById(R.id.simple_goods_thumb);
    private TextView titleTv = (TextView) findViewById(R.id.simple_goods_title);
    private TextView countTv = (TextView) findViewById(R.id.simple_goods_count);
    private TextView sizeTv = (TextView) findViewById(R.id.simple_goods_size);
    private TextView priceTv = (TextView) findViewById(R.id.simple_goods_price);

    public SimpleGoodsHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindView(Context context, SimpleGoodsDelegate simpleGoodsDelegate, int position,
                           DelegateAdapter adapter) {
        Order.SimpleGoods goods = simpleGoodsDelegate.getSource();
        // Hiding it on each bind keeps the check box out of this row, whatever state the layout or
        // a previous bind left it in.
        selectBox.setVisibility(View.GONE);
        GlideManager.getInstance(context).display(goods.thumb_url, thumbIv);
        titleTv.setText(goods.title);
        sizeTv.setText(goods.getSize(context));
        priceTv.setText(goods.getTotalFee());
        // Concatenating with an empty string turns the count into text, for example 3 into "3". If
        // the count is an int, passing it bare to setText would be read as a string resource id.
        countTv.setText("" + goods.commodity_count);
    }
}
