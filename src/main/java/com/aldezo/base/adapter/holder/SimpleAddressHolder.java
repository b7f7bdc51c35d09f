/*
 * Binds one order row in a list: it fills the addressee name, phone, joined address and info text,
 * then shows a status button whose label and click action depend on the order's numeric status and
 * on whether the signed-in user is a publishing company. A click advances the status locally,
 * redraws through the adapter, then sends the new status with ShopManager. A failed reply steps
 * the status back down by one and redraws again. With no signed-in user the button is hidden and
 * its listener cleared.
 */
package com.aldezo.base.adapter.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.aldezo.base.R;
import com.aldezo.base.adapter.delegate.SimpleAddressDelegate;
import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.manager.RequestCallback;
import com.aldezo.base.manager.ShopManager;
import com.aldezo.base.module.ReturnInfo;
import com.aldezo.base.module.User;
import com.aldezo.base.module.course.Order;
import com.nulldreams.adapter.AbsViewHolder;
import com.nulldreams.adapter.DelegateAdapter;

public class SimpleAddressHolder extends AbsViewHolder<SimpleAddressDelegate> {
    /**
     * Field initializers run after the superclass constructor, so these lookups happen once per
     * holder and are reused on every bind.
     */
    private TextView nameTv = (TextView) findViewById(R.id.simple_address_name);
    private TextView phoneTv = (TextView) findViewById(R.id.simple_address_phone);
    private TextView addressTv = (TextView) findViewById(R.id.simple_address_detail);
    private TextView infoTv = (TextView) findViewById(R.id.simple_address_info);
    private TextView statusBtn = (TextView) findViewById(R.id.simple_address_change_status_btn);

    public SimpleAddressHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindView(final Context context, SimpleAddressDelegate simpleAddressDelegate, int position,
                           final DelegateAdapter adapter) {
        final Order order = simpleAddressDelegate.getSource();
        nameTv.setText(context.getString(R.string.text_order_user, order.addressee));
        phoneTv.setText(order.addressee_phone_number);
        // Address parts are joined with no separator, and null or empty parts are skipped. For
        // example, province "A", an empty city and street "B" give "AB".
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(order.province)) {
            stringBuilder.append(order.province);
        }
        if (!TextUtils.isEmpty(order.city)) {
            stringBuilder.append(order.city);
        }
        if (!TextUtils.isEmpty(order.street)) {
            stringBuilder.append(order.street);
        }
        addressTv.setText(context.getString(R.string.text_order_address, stringBuilder.toString()));
        infoTv.setText(order.getInfo(context));

        final User me = AccountManager.getInstance(context).getMe();
        if (me != null) {
            // Visibility is reset on each bind because the default branch below may have hidden
            // the button for an earlier order shown in this recycled view.
            statusBtn.setVisibility(View.VISIBLE);
            // Only statuses 3, 4 and 5 show the button. For 3 and 4 the label depends on the
            // user's role; for 5 it is the same for both roles.
            switch (order.status) {
                case 3: {
                    statusBtn.setText(me.isPublishCompany() ? R.string.text_order_btn_mark_as_send_already :
                        R.string.text_order_status_not_send);
                    break;
                }
                case 4: {
                    statusBtn.setText(me.isPublishCompany() ? R.string.text_order_status_wait_confirm_received :
                        R.string.text_order_action_confirm_received);
                    break;
                }
                case 5: {
                    statusBtn.setText(R.string.text_order_action_finished);
                    break;
                }
                default: {
                    statusBtn.setVisibility(View.GONE);
                    break;
                }
            }

            // The listener captures this bind's order and user, and is replaced on every bind, so
            // a recycled row never acts on an order it no longer shows.
            statusBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // publisher marks as sent (3 -> 4), buyer confirms receipt (4 -> 5)
                    if (me.isPublishCompany() && order.status == 3) {
                        order.status = 4;
                    } else if (!me.isPublishCompany() && order.status == 4) {
                        order.status = 5;
                    } else {
                        return;
                    }
                    // The row is redrawn before the request, so the new status shows at once
                    // instead of after the reply.
                    adapter.notifyDataSetChanged();

                    try {
                        ShopManager.getInstance(context).changeOrderStatus(order.commodity_order_id, order.status,
                            new RequestCallback<Order>() {
                                @Override
                                public void callback(ReturnInfo<Order> returnInfo, String callbackId) {
                                    // Each allowed transition raises the status by exactly one, so
                                    // the decrement on failure restores the earlier value: 4 back
                                    // to 3, or 5 back to 4.
                                    if (returnInfo.isSuccess()) {
                                        Toast.makeText(context, R.string.toast_action_success, Toast.LENGTH_SHORT)
                                            .show();
                                    } else {
                                        Toast.makeText(context, context.getString(R.string.toast_action_failed_with,
                                            returnInfo.getMessage()), Toast.LENGTH_SHORT).show();
                                        // 失败时退回原来的状态
                                        order.status--;
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            });
                    } catch (AccountManager.NotLoginException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // The listener is cleared as well as hidden, so a recycled row cannot fire the handler
            // from a previous order.
            statusBtn.setVisibility(View.GONE);
            statusBtn.setOnClickListener(null);
        }
    }
}
