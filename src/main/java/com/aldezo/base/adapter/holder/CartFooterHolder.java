/*
 * Binds the footer row that closes one publisher group in the cart list and runs that group's
 * checkout. On each bind it searches back from the footer to the nearest header row, gathers the
 * selected goods rows between them, and shows the group's fee and selection counts from the
 * CartItem source. When a discount applies, the undiscounted fee is also shown, struck through.
 * Tapping pay sends the selected goods to ShopManager.checkCart behind a progress dialog. On
 * success it opens the order-fill screen and finishes the current activity, so the context must be
 * a BaseActivity.
 */
package com.aldezo.base.adapter.holder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.aldezo.base.ActivityDispatcher;
import com.aldezo.base.R;
import com.aldezo.base.activity.BaseActivity;
import com.aldezo.base.adapter.CartAdapter;
import com.aldezo.base.adapter.delegate.CartFooterDelegate;
import com.aldezo.base.adapter.delegate.CartGoodsDelegate;
import com.aldezo.base.adapter.delegate.CartHeaderDelegate;
import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.manager.RequestCallback;
import com.aldezo.base.manager.ShopManager;
import com.aldezo.base.module.ReturnInfo;
import com.aldezo.base.module.course.CartItem;
import com.aldezo.base.utils.TimeUtils;
import com.nulldreams.adapter.AbsViewHolder;
import com.nulldreams.adapter.DelegateAdapter;
import com.nulldreams.adapter.DelegateFilter;
import com.nulldreams.adapter.impl.LayoutImpl;

import java.util.ArrayList;
import java.util.List;

public class CartFooterHolder extends AbsViewHolder<CartFooterDelegate> {

    private TextView payFeeTv;
    private TextView payFeeHiddenTv;
    private TextView payInfoTv;
    private TextView payTv;

    public CartFooterHolder(View itemView) {
        super(itemView);

        payFeeTv = (TextView) findViewById(R.id.cart_footer_pay_fee_visible);
        payFeeHiddenTv = (TextView) findViewById(R.id.cart_footer_pay_fee_may_hidden);
        // The strike-through flag is OR'ed onto the existing paint flags, keeping the others. It
        // is set once here because the holder is reused across binds and the flag never changes.
        payFeeHiddenTv.setPaintFlags(payFeeHiddenTv.getPaintFlags()
                | Paint.STRIKE_THRU_TEXT_FLAG);
        payInfoTv = (TextView) findViewById(R.id.cart_footer_pay_info);
        payTv = (TextView) findViewById(R.id.cart_footer_pay);
    }

    @Override
    public void onBindView(final Context context, CartFooterDelegate layoutImpl,
                           int position, final DelegateAdapter adapter) {
        final CartItem item = layoutImpl.getSource();
        // endIndex is the footer's own position, and lastIndexOf walks back from it to the nearest
        // CartHeaderDelegate. For example, a header at 3, goods at 4 to 6 and a footer at 7 give
        // startIndex 3 and endIndex 7.
        int endIndex = adapter.indexOf(layoutImpl);
        int startIndex = adapter
                .lastIndexOf(endIndex, new DelegateFilter() {
                    @Override
                    public boolean accept(DelegateAdapter adapter, LayoutImpl delegate) {
                        return delegate instanceof CartHeaderDelegate;
                    }
                });
        // Within those bounds only CartGoodsDelegate rows whose isSelected() is true are kept, so
        // the header, the footer and unselected goods drop out.
        final List<LayoutImpl> selected = adapter.getSubList(startIndex,
                endIndex, new DelegateFilter() {
                    @Override
                    public boolean accept(DelegateAdapter adapter, LayoutImpl delegate) {
                        //select filter
                        return delegate instanceof CartGoodsDelegate ?
                                ((CartGoodsDelegate) delegate).isSelected() : false;
                    }
                });
        // commoditySelectCount counts selected rows, while cartSelectCount sums their in_cart_num
        // quantities. Two selected rows with quantities 2 and 3 give 2 and 5, and both stay 0 when
        // selected is null.
        int commoditySelectCount = 0;
        int cartSelectCount = 0;
        if (selected != null) {
            commoditySelectCount = selected.size();
            for (LayoutImpl layout : selected) {
                CartItem.CartGoods goods = ((CartGoodsDelegate) layout).getSource();
                cartSelectCount += goods.in_cart_num;
            }
        }
        // With a discount, the main text shows discount_fee and the struck-through view shows
        // com_fee. Otherwise com_fee is the main text, and the extra view is hidden and emptied so
        // a recycled holder shows no stale price.
        if (item.isDiscount()) {
            payFeeTv.setText(context.getString(R.string.text_cart_footer_pay_fee, TimeUtils.FLOAT_FORMAT.format(item.discount_fee)));
            payFeeHiddenTv.setText("￥" + TimeUtils.FLOAT_FORMAT.format(item.com_fee));
            payFeeHiddenTv.setVisibility(View.VISIBLE);
        } else {
            payFeeTv.setText(context.getString(R.string.text_cart_footer_pay_fee, TimeUtils.FLOAT_FORMAT.format(item.com_fee)));
            payFeeHiddenTv.setVisibility(View.GONE);
            payFeeHiddenTv.setText(null);
        }
        String info = context.getString(R.string.text_cart_footer_pay_info, commoditySelectCount, cartSelectCount);
        if (item.isDiscount()) {
            // The discount_type text follows the counts after a single space, only for discounted
            // groups.
            info = info + " " + item.discount_type;
        }
        payInfoTv.setText(info);
        // The listener is replaced on every bind and captures this bind's selected list and item.
        // A tap therefore checks out the selection as it stood at the last bind.
        payTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing selected, only a toast is shown and no request is made.
                if (selected == null || selected.isEmpty()) {
                    Toast.makeText(context, R.string.toast_cart_empty_selected, Toast.LENGTH_SHORT).show();
                } else {
                    // The goods list is copied out of the selected rows in list order. It must be
                    // final because the callback later hands it to orderFillActivity.
                    final ArrayList<CartItem.CartGoods> goodses = new ArrayList<>();
                    for (LayoutImpl delegate : selected) {
                        CartGoodsDelegate cartGoodsDelegate = (CartGoodsDelegate) delegate;
                        CartItem.CartGoods goods = cartGoodsDelegate.getSource();
                        goodses.add(goods);
                    }
                    ((BaseActivity) context).showProgressDialog(R.string.text_please_wait, false);
                    // checkCart can throw NotLoginException before any callback runs. The catch
                    // closes the progress dialog opened just above and offers a quick login
                    // instead.
                    try {
                        ShopManager.getInstance(context)
                                .checkCart(item,
                                        goodses,
                                        new RequestCallback<CartAdapter.SimpleCart>() {
                                            @Override
                                            public void callback(ReturnInfo<CartAdapter.SimpleCart> returnInfo,
                                                                 String callbackId) {
                                                ((BaseActivity) context).dismissProgressDialog();
                                                // The progress dialog is dismissed before the result
                                                // is checked, so it closes on both success and
                                                // failure. A failure shows the server's message in a
                                                // toast and leaves the screen open.
                                                if (returnInfo.isSuccess()) {
                                                    ActivityDispatcher.orderFillActivity(context,
                                                            item,
                                                            goodses);
                                                    ((Activity) context).finish();
                                                } else {
                                                    Toast.makeText(context,
                                                            context.getString(R.string.toast_cart_check_problem,
                                                                    returnInfo.getMessage()),
                                                            Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                    } catch (AccountManager.NotLoginException e) {
                        e.printStackTrace();
                        ((BaseActivity) context).dismissProgressDialog();
                        ((BaseActivity) context).showQuickLoginDialog();
                    }
                }
            }
        });
    }
}
