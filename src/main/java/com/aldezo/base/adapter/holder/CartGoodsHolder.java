/*
 * Binds one goods row inside a cart group and handles editing that row. The checkbox stores
 * selection in the delegate, asks CartAdapter.checkCart to recompute the owning CartItem, and
 * refreshes the whole list so the group's footer recounts. Tapping the row opens a three-entry
 * menu: remove the goods, change its quantity in a dialog, or open its detail screen. Removal
 * calls ShopManager.removeCart and drops the row locally, together with its header and footer when
 * it was the group's only goods row. If the list ends up empty, an empty-cart footer is added. A
 * quantity change writes in_cart_num into the source and recomputes the group through checkCart.
 */
package com.aldezo.base.adapter.holder;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldezo.base.ActivityDispatcher;
import com.aldezo.base.R;
import com.aldezo.base.activity.BaseActivity;
import com.aldezo.base.adapter.CartAdapter;
import com.aldezo.base.adapter.annotation.FooterDelegate;
import com.aldezo.base.adapter.delegate.CartFooterDelegate;
import com.aldezo.base.adapter.delegate.CartGoodsDelegate;
import com.aldezo.base.adapter.delegate.CartHeaderDelegate;
import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.manager.GlideManager;
import com.aldezo.base.manager.RequestCallback;
import com.aldezo.base.manager.ShopManager;
import com.aldezo.base.module.Footer;
import com.aldezo.base.module.ReturnInfo;
import com.aldezo.base.module.course.CartItem;
import com.nulldreams.adapter.AbsViewHolder;
import com.nulldreams.adapter.DelegateAdapter;
import com.nulldreams.adapter.DoAfter;
import com.nulldreams.adapter.impl.LayoutImpl;

public class CartGoodsHolder extends AbsViewHolder<CartGoodsDelegate> {

    private CheckBox selectBox;
    private ImageView thumbIv;
    private TextView titleTv;
    private TextView countTv;
    private TextView sizeTv;
    private TextView priceTv;

    public CartGoodsHolder(View itemView) {
        super(itemView);
        selectBox = (CheckBox) findViewById(R.id.simple_goods_cb);
        thumbIv = (ImageView) findViewById(R.id.simple_goods_thumb);
        titleTv = (TextView) findViewById(R.id.simple_goods_title);
        countTv = (TextView) findViewById(R.id.simple_goods_count);
        sizeTv = (TextView) findViewById(R.id.simple_goods_size);
        priceTv = (TextView) findViewById(R.id.simple_goods_price);
    }

    @Override
    public void onBindView(final Context context, final CartGoodsDelegate cartGoodsDelegate,
                           final int position, final DelegateAdapter adapter) {
        final CartItem.CartGoods goods = cartGoodsDelegate.getSource();
        GlideManager.getInstance(context).display(goods.thumb_url, thumbIv);
        titleTv.setText(goods.title);
        // Concatenating with an empty string turns the int quantity into text; passing the int
        // alone would be taken as a string resource id.
        countTv.setText("" + goods.in_cart_num);
        sizeTv.setText(context.getString(R.string.text_size_kai, goods.getSize(context)));
        priceTv.setText(goods.getTotalFee());
        // The old listener is cleared before setChecked. Otherwise restoring this delegate's state
        // on a recycled holder would fire the previous row's listener and change the selection of
        // a different delegate.
        selectBox.setOnCheckedChangeListener(null);
        selectBox.setChecked(cartGoodsDelegate.isSelected());
        selectBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The order matters: the selection is stored first, then the group is recomputed,
                // and then the list is refreshed so the footer bind reads the new selection.
                cartGoodsDelegate.setSelected(isChecked);
                ((CartAdapter) adapter).checkCart(cartGoodsDelegate.getCartItem());
                adapter.notifyDataSetChanged();
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(v.getContext())
                        .setItems(R.array.text_cart_long_click, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The which value is the tapped index in
                                // R.array.text_cart_long_click. Index 0 removes the goods, 1 edits
                                // the quantity and 2 opens the detail screen; any other index does
                                // nothing.
                                switch (which) {
                                    case 0:
                                        showRemoveTipDialog(context, cartGoodsDelegate, position, adapter, goods);
                                        break;
                                    case 1:
                                        showNumChangeTipDialog(context, cartGoodsDelegate, position, adapter, goods);
                                        break;
                                    case 2:
                                        ActivityDispatcher.goodsDetailActivity(context, goods.commodity_id);
                                        break;
                                }
                            }
                        })
                        .show();
            }
        });
    }

    private void showRemoveTipDialog(final Context context,
                                     final CartGoodsDelegate cartGoodsDelegate,
                                     final int position,
                                     final DelegateAdapter adapter,
                                     final CartItem.CartGoods goods) {
        new AlertDialog.Builder(context)
                .setMessage(R.string.text_goods_remove)
                .setNegativeButton(R.string.text_std_cancel, null)
                .setPositiveButton(R.string.text_std_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The server result is only reported by toast. The local list
                                // changes below run right after the request is issued, without
                                // waiting for the callback, and they also run after a
                                // NotLoginException.
                                try {
                                    ShopManager.getInstance(context)
                                            .removeCart(goods.shopping_cart_id,
                                                    new RequestCallback() {
                                                        @Override
                                                        public void callback(ReturnInfo returnInfo, String callbackId) {
                                                            if (returnInfo.isSuccess()) {
                                                                Toast.makeText(context, R.string.toast_goods_remove_success, Toast.LENGTH_SHORT).show();
                                                            } else {
                                                                Toast.makeText(context,
                                                                        context.getString(R.string.toast_goods_remove_failed, returnInfo.getMessage()),
                                                                        Toast.LENGTH_SHORT).show();
                                                            }
                                                        }
                                                    });
                                } catch (AccountManager.NotLoginException e) {
                                    e.printStackTrace();
                                    ((BaseActivity) context).showQuickLoginDialog();
                                }
                                // The bounds check keeps position - 1 and position + 1 inside the
                                // list. A header just before and a footer just after mean this is
                                // the group's only goods row, so both are removed too. For
                                // example, with a header at 0, goods at 1 and a footer at 2,
                                // position 1 passes 1 > 0 and 1 < 2.
                                if (position > 0 && position < adapter.getItemCount() - 1) {
                                    LayoutImpl p = adapter.get(position - 1);
                                    LayoutImpl n = adapter.get(position + 1);
                                    if (p instanceof CartHeaderDelegate && n instanceof CartFooterDelegate) {
                                        adapter.remove(p);
                                        adapter.remove(n);
                                    }
                                }
                                // DoAfter runs once the row is gone. If nothing is left, a single
                                // footer in STATE_NO_MORE carrying the empty-cart message is
                                // added, so the list is not blank.
                                adapter.remove(cartGoodsDelegate, new DoAfter() {
                                    @Override
                                    public void doAfter(DelegateAdapter adapter) {
                                        if (adapter.isEmpty()) {
                                            FooterDelegate footer = new FooterDelegate(new Footer());
                                            footer.setState(Footer.STATE_NO_MORE);
                                            footer.setEmptyMsg(context, R.string.text_empty_cart);
                                            adapter.add(footer);
                                        }
                                    }
                                });
                                // 移出所在分组并重新核算
                                cartGoodsDelegate.getCartItem().commodity_list.remove(goods);
                                ((CartAdapter) adapter).checkCart(cartGoodsDelegate.getCartItem());
                                // The full refresh rebinds the footer so its counts and fee
                                // reflect the recomputed group.
                                adapter.notifyDataSetChanged();
                            }
                        })
                .show();
    }

    private void showNumChangeTipDialog(final Context context,
                                        final CartGoodsDelegate cartGoodsDelegate,
                                        final int position,
                                        final DelegateAdapter adapter,
                                        final CartItem.CartGoods goods) {
        // show() is called before the lookups below because the dialog's content views and its
        // positive button exist only after the dialog has been shown.
        final AlertDialog dialog =
                new AlertDialog.Builder(context)
                        .setView(R.layout.layout_dialog_cart)
                        .setPositiveButton(R.string.text_std_ok, null)
                        .setNegativeButton(R.string.text_std_cancel, null)
                        .show();
        // The size choice group is hidden, so only the quantity can be edited here.
        dialog.findViewById(R.id.cart_size_rg).setVisibility(View.GONE);
        final EditText countEt = (EditText) dialog.findViewById(R.id.cart_count);
        final ImageView thumbIv = (ImageView) dialog.findViewById(R.id.cart_thumb);
        final TextView titleTv = (TextView) dialog.findViewById(R.id.cart_title);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                // Text that fails to parse counts as 0. Minus clamps at 0 and plus adds one, so an
                // empty field becomes 0 on minus and 1 on plus, while "3" becomes 2 on minus.
                int count = 0;
                try {
                    count = Integer.parseInt(countEt.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (id == R.id.cart_count_minus) {
                    count--;
                    if (count < 0) {
                        count = 0;
                    }
                    countEt.setText("" + count);
                } else if (id == R.id.cart_count_plus) {
                    countEt.setText("" + (++count));
                }
            }
        };
        dialog.findViewById(R.id.cart_count_minus).setOnClickListener(listener);
        dialog.findViewById(R.id.cart_count_plus).setOnClickListener(listener);

        GlideManager.getInstance(context).display(goods.thumb_url, thumbIv);
        titleTv.setText(goods.title + " " + goods.getSize(context));
        countEt.setText("" + goods.in_cart_num);
        final Button okBtn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // The watcher is added after the initial quantity is set, so it reacts only to later
        // edits. It enables OK only when the text parses to a number above 0; empty, non-numeric
        // or zero text disables it.
        countEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int count = 0;
                try {
                    count = Integer.parseInt(countEt.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                okBtn.setEnabled(count > 0);
            }
        });
        // Setting the listener directly on the button replaces the dialog's default click
        // handling, so the dialog closes only through the explicit dismiss after a successful
        // parse.
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // If parsing fails, the exception is caught and printed, the source is not
                    // changed and the dialog stays open. On success the quantity is written and
                    // the list refreshed, then the dialog closes and a progress dialog shows while
                    // checkCart recomputes the group.
                    int count = Integer.parseInt(countEt.getText().toString());
                    cartGoodsDelegate.getSource().in_cart_num = count;
                    adapter.notifyDataSetChanged();
                    dialog.dismiss();
                    ((BaseActivity)context).showProgressDialog(false);
                    ((CartAdapter)adapter).checkCart(cartGoodsDelegate.getCartItem());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
