/*
 * Recomputes the price summary of one cart. It gathers the selected goods rows that belong to that
 * cart, sends them with the cart to ShopManager.checkCart, then merges the returned SimpleCart
 * into the cart and redraws the list. A progress dialog is shown before the rows are filtered, and
 * the filter callback dismisses it. If checkCart throws NotLoginException, a quick login dialog is
 * shown instead.
 */
package com.aldezo.base.adapter;

import android.content.Context;

import com.aldezo.base.activity.BaseActivity;
import com.aldezo.base.adapter.delegate.CartGoodsDelegate;
import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.manager.RequestCallback;
import com.aldezo.base.manager.ShopManager;
import com.aldezo.base.module.ReturnInfo;
import com.aldezo.base.module.course.CartItem;
import com.nulldreams.adapter.DelegateAdapter;
import com.nulldreams.adapter.SimpleFilter;
import com.nulldreams.adapter.impl.LayoutImpl;

import java.util.List;

public class CartAdapter extends DelegateAdapter {

    public CartAdapter(Context context) {
        super(context);
    }

    /**
     * A null item does nothing. The item picks which rows are sent, matched with equals against
     * each row's cart, and it is also the object that receives the merged result.
     */
    public void checkCart(final CartItem item) {
        if (null != item) {
            ((BaseActivity)getContext()).showProgressDialog(false);
            List<CartItem.CartGoods> goodses = getDataSourceArrayList(new SimpleFilter<CartItem.CartGoods>(CartItem.CartGoods.class) {
                @Override
                public boolean accept(DelegateAdapter delegateAdapter, LayoutImpl layout) {
                    ((BaseActivity)getContext()).dismissProgressDialog();
                    // Starts from the base filter's answer, which the type argument ties to
                    // CartGoods. A CartGoodsDelegate row must also be selected and hold a cart
                    // equal to item. Rows of other layout types keep the base answer.
                    boolean accept = super.accept(delegateAdapter, layout);
                    if (layout instanceof CartGoodsDelegate) {
                        CartGoodsDelegate cartGoodsDelegate = (CartGoodsDelegate)layout;
                        accept &= cartGoodsDelegate.isSelected() && (null != cartGoodsDelegate.getCartItem() && cartGoodsDelegate.getCartItem().equals(item));
                    }
                    return accept;
                }
            });
            try {
                ShopManager.getInstance(getContext()).checkCart(item, goodses, new RequestCallback<SimpleCart>() {
                    @Override
                    public void callback(ReturnInfo<SimpleCart> returnInfo, String s) {
                        // Only a non-null response with non-null data changes the cart. Otherwise
                        // the list is left as it was.
                        if (null != returnInfo) {
                            SimpleCart simpleCart = returnInfo.getData();
                            if (null != simpleCart) {
                                item.mergeFrom(simpleCart);
                                CartAdapter.this.notifyDataSetChanged();
                            }
                        }
                    }
                });
            } catch (AccountManager.NotLoginException e) {
                e.printStackTrace();
                ((BaseActivity)getContext()).showQuickLoginDialog();
            }
        }
    }

    /**
     * Response type of checkCart, whose fields CartItem.mergeFrom copies into the cart.
     */
    public static class SimpleCart {
        public float com_fee;
        public float discount_fee;
        public String discount_type;
        public int is_discount;
    }
}
