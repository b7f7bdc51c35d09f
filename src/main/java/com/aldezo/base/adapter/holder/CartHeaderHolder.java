/*
 * Binds a cart group's header row by showing the owning CartItem's nickname as the publisher name.
 * The tip view is looked up in the constructor but is not changed on bind.
 */
package com.aldezo.base.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.aldezo.base.R;
import com.aldezo.base.adapter.delegate.CartHeaderDelegate;
import com.aldezo.base.module.course.CartItem;
import com.nulldreams.adapter.AbsViewHolder;
import com.nulldreams.adapter.DelegateAdapter;

public class CartHeaderHolder extends AbsViewHolder<CartHeaderDelegate> {

    private TextView nameTv;
    private TextView tipTv;

    public CartHeaderHolder(View itemView) {
        super(itemView);
        nameTv = (TextView) findViewById(R.id.cart_header_publisher_name);
        tipTv = (TextView) findViewById(R.id.cart_header_red_line);
    }

    @Override
    public void onBindView(Context context, CartHeaderDelegate cartHeaderDelegate,
                           int position, DelegateAdapter adapter) {
        CartItem cartItem = cartHeaderDelegate.getSource();
        nameTv.setText(cartItem.nickname);
    }
}
