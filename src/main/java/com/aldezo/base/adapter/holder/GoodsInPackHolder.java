/*
 * Binds one goods row inside a pack: a checkbox, a thumbnail, the title, the sizes and the
 * original price, with the count view always hidden. Checking or unchecking writes the state back
 * to the delegate, notifies the delegate's listener if it has one and asks the adapter to rebind
 * the row.
 */
package com.aldezo.base.adapter.holder;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldezo.base.R;
import com.aldezo.base.adapter.delegate.GoodsInPackDelegate;
import com.aldezo.base.manager.GlideManager;
import com.aldezo.base.module.course.Goods;
import com.nulldreams.adapter.AbsViewHolder;
import com.nulldreams.adapter.DelegateAdapter;

public class GoodsInPackHolder extends AbsViewHolder<GoodsInPackDelegate> {


    private AppCompatCheckBox mCb;
    private ImageView thumbIv;
    private TextView titleTv;
    private TextView sizeTv;
    private TextView countTv;
    private TextView priceTv;

    public GoodsInPackHolder(View itemView) {
        super(itemView);
        mCb = (AppCompatCheckBox) findViewById(R.id.simple_goods_cb);
        thumbIv = (ImageView) findViewById(R.id.simple_goods_thumb);
        titleTv = (TextView) findViewById(R.id.simple_goods_title);
        sizeTv = (TextView) findViewById(R.id.simple_goods_size);
        countTv = (TextView) findViewById(R.id.simple_goods_count);
        priceTv = (TextView) findViewById(R.id.simple_goods_price);
    }

    @Override
    public void onBindView(final Context context, final GoodsInPackDelegate goodsInPackDelegate, final int position, final DelegateAdapter adapter) {
        final Goods goods = goodsInPackDelegate.getSource();

        GlideManager.getInstance(context).display(goods.thumb_url, thumbIv);
        // The listener is detached before setChecked, so restoring a reused holder's check state
        // cannot fire the previous item's listener and change the wrong delegate.
        mCb.setOnCheckedChangeListener(null);
        mCb.setChecked(goodsInPackDelegate.isSelected());

        titleTv.setText(goods.title);
        sizeTv.setText(goods.getSizes(context));
        countTv.setVisibility(View.GONE);
        priceTv.setText(goods.getOriPrices(context));

        mCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                goodsInPackDelegate.setSelected(isChecked);
                // The state listener is optional, so it is only called when the delegate holds
                // one.
                if (goodsInPackDelegate.getOnStateChangeListener() != null) {
                    goodsInPackDelegate.getOnStateChangeListener().onChange();
                }
                // Detaching first means that the rebind from notifyItemChanged, which calls
                // setChecked again, cannot re-enter this handler. onBindView then attaches a fresh
                // listener.
                mCb.setOnCheckedChangeListener(null);
                adapter.notifyItemChanged(position);
            }
        });

    }


}
