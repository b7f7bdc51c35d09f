/*
 * Binds one order row: the seller's nickname, the title, thumbnail, size, count and price of the
 * first goods item, the order info and status text, and an action button shown only for status 2.
 * The button starts payment through WeChat or Alipay, depending on the order's pay method, or
 * shows a tip for status 3. Tapping the row opens the order detail screen. WeChat results come
 * back as a local broadcast that mReceiver turns into a toast. The receiver is registered when a
 * WeChat payment starts and unregistered in onViewDetachedFromWindow.
 */
package com.aldezo.base.adapter.holder;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldezo.base.ActivityDispatcher;
import com.aldezo.base.R;
import com.aldezo.base.adapter.delegate.OrderDelegate;
import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.manager.GlideManager;
import com.aldezo.base.manager.RequestCallback;
import com.aldezo.base.module.ReturnInfo;
import com.aldezo.base.module.course.Order;
import com.aldezo.base.pay.ali.AliPayManager;
import com.aldezo.base.pay.ali.PayResult;
import com.aldezo.base.pay.wechat.WeChatPayManager;
import com.aldezo.base.utils.Log;
import com.aldezo.base.utils.TimeUtils;
import com.nulldreams.adapter.AbsViewHolder;
import com.nulldreams.adapter.DelegateAdapter;

public class OrderHolder extends AbsViewHolder<OrderDelegate> {

    private static final String TAG = OrderHolder.class.getSimpleName();

    private TextView nameTv;
    private TextView statusTv;
    private TextView infoTv;
    private TextView actionBtn;

    private AppCompatCheckBox mCb;

    private TextView titleTv;
    private ImageView thumbIv;
    private TextView sizeTv;
    private TextView countTv;
    private TextView feeTv;

    public OrderHolder(View itemView) {
        super(itemView);

        nameTv = (TextView) findViewById(R.id.order_name);
        statusTv = (TextView)findViewById(R.id.order_status);
        infoTv = (TextView) findViewById(R.id.order_info);
        actionBtn = (TextView) findViewById(R.id.order_action_btn);

        mCb = (AppCompatCheckBox) findViewById(R.id.simple_goods_cb);

        titleTv = (TextView) findViewById(R.id.simple_goods_title);
        thumbIv = (ImageView) findViewById(R.id.simple_goods_thumb);
        sizeTv = (TextView) findViewById(R.id.simple_goods_size);
        countTv = (TextView) findViewById(R.id.simple_goods_count);
        feeTv = (TextView) findViewById(R.id.simple_goods_price);
    }

    @Override
    public void onBindView(final Context context, OrderDelegate orderDelegate, int position, DelegateAdapter adapter) {
        final Order order = orderDelegate.getSource();

        nameTv.setText(order.publishing_company.nickname);


        // Only the first goods item is displayed. commodity_list must hold at least one element,
        // since get(0) throws on an empty list. The else branch covers a list whose first slot is
        // null.
        final Order.SimpleGoods goods = order.commodity_list.get(0);
        if (goods != null) {
            titleTv.setText(goods.title);
            GlideManager.getInstance(context).display(goods.thumb_url, thumbIv);
            sizeTv.setText(goods.getSize(context));
            countTv.setText(goods.commodity_count + "");
            // The price is the item's total_fee, formatted with TimeUtils.FLOAT_FORMAT and
            // prefixed with the yuan sign.
            feeTv.setText("￥" + TimeUtils.FLOAT_FORMAT.format(goods.total_fee));
        } else {
            titleTv.setText("");
            GlideManager.getInstance(context).display("", thumbIv);
            sizeTv.setText(null);
            countTv.setText(null);
            feeTv.setText(null);
        }

        infoTv.setText(order.getInfo(context));

        // status 2: waiting for payment
        actionBtn.setVisibility((order.status == 2) ? View.VISIBLE : View.GONE);

        // The goods checkbox is found in the layout but hidden on every bind of an order row.
        mCb.setVisibility(View.GONE);

        statusTv.setText(order.getStatusText(context));

        actionBtn.setText(order.getActionText(context));

        // order.status is read at click time from the order captured in this bind. Only statuses 2
        // and 3 do anything, and every other status falls to the empty default.
        actionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (order.status) {
                    case 2:
                        if (order.isPayWechat()) {
                            try {
                                // The receiver is registered before the prepay request is sent, so
                                // it is already listening for the WeChat result broadcast. Each
                                // click on an unpaid WeChat order registers mReceiver again.
                                LocalBroadcastManager.getInstance(context).registerReceiver(mReceiver, new IntentFilter("com.aldezo.base.vip_wechat_pay_result"));
                                WeChatPayManager.getInstance(context).prePayShop(order.order_code, new RequestCallback<WeChatPayManager.PrePayParams>() {
                                    @Override
                                    public void callback(ReturnInfo<WeChatPayManager.PrePayParams> returnInfo, String callbackId) {

                                    }
                                });
                            } catch (AccountManager.NotLoginException e) {
                                // If prePayShop throws NotLoginException, the stack trace is
                                // printed and no payment starts. The receiver stays registered
                                // until the view detaches.
                                e.printStackTrace();
                            }
                        } else if (order.isPayAli()) {

                            // Sums commodity_count over all items for the payment text. Example:
                            // two items with counts 1 and 3 give a count of 4, while
                            // commodity_list.size() is 2.
                            int count = 0;
                            for (Order.SimpleGoods simpleGoods : order.commodity_list) {
                                count += simpleGoods.commodity_count;
                            }

                            // The body combines the seller nickname, the number of items, the
                            // total unit count and the order's total_fee formatted with
                            // FLOAT_FORMAT.
                            String body = context.getString(R.string.text_ali_pay_body, order.publishing_company.nickname, order.commodity_list.size(), count, TimeUtils.FLOAT_FORMAT.format(order.total_fee));

                            // context is cast to Activity, so the holder must be bound with an
                            // Activity context or this click throws. The same body is passed
                            // twice, and the amount is order.getPayFee() converted to text.
                            AliPayManager.getInstance(context).aliPay((Activity) context, body, body, order.getPayFee() + "", order.order_code, 2, new AliPayManager.OnPayResultListener() {
                                @Override
                                public void onPayResult(PayResult pr) {
                                    // A result status equal to "9000" shows the success toast and
                                    // then opens the order detail. Any other status shows the
                                    // failure toast.
                                    if (TextUtils.equals(pr.getResultStatus(), "9000")) {
                                        Toast.makeText(context, R.string.text_pay_success, Toast.LENGTH_SHORT).show();
                                        ActivityDispatcher.orderDetailActivity(context, order);
                                    } else {
                                        Toast.makeText(context, R.string.text_pay_failed, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                        break;
                    case 3:
                        Toast.makeText(context, R.string.text_tip_to_send, Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        break;
                }
            }
        });

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityDispatcher.orderDetailActivity(context, order);
            }
        });

    }

    /**
     * This receiver is shared by every WeChat payment started from this holder. It reads the int
     * extra "code", which defaults to 0 when absent, so a broadcast without a code is reported as
     * a successful purchase.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int code = intent.getIntExtra("code", 0);
            Log.v(TAG, "mReceiver onReceive code=" + code);
            switch (code) {
                case 0:
                    Toast.makeText(context, R.string.text_buy_goods_success, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Toast.makeText(context, R.string.text_buy_goods_failed, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public void onViewAttachedToWindow(Context context) {

    }

    @Override
    public void onViewDetachedFromWindow(Context context) {
        // Runs whenever the row leaves the window. LocalBroadcastManager simply returns for a
        // receiver that was never registered.
        LocalBroadcastManager.getInstance(context).unregisterReceiver(mReceiver);
    }
}
