/*
 * Shows one order, taken from the launching intent, as a vertical list of rows: a header with the
 * order code and status, the shipping address, a footer that dials the publisher, a header with
 * the publisher's nickname, and one row per goods item. When the order's status is 2, a bottom bar
 * shows the fee, a short info line and a pay button that starts either a WeChat or an Alipay
 * payment. One local broadcast receiver refreshes the status header when this order's status
 * changes. Another receiver is registered only when a WeChat payment starts, and it reports that
 * payment's result in a dialog. Both receivers are unregistered in onDestroy, and an item
 * decoration picks dividers and spacing from the row type found at each adapter position.
 */
package com.aldezo.base.activity.course;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.aldezo.base.ActivityDispatcher;
import com.aldezo.base.R;
import com.aldezo.base.activity.ToolbarActivity;
import com.aldezo.base.adapter.delegate.GroupFooterDelegate;
import com.aldezo.base.adapter.delegate.GroupHeaderDelegate;
import com.aldezo.base.adapter.delegate.SimpleAddressDelegate;
import com.aldezo.base.adapter.delegate.SimpleGoodsDelegate;
import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.manager.RequestCallback;
import com.aldezo.base.module.ReturnInfo;
import com.aldezo.base.module.course.Order;
import com.aldezo.base.pay.ali.AliPayManager;
import com.aldezo.base.pay.ali.PayResult;
import com.aldezo.base.pay.wechat.WeChatPayManager;
import com.aldezo.base.utils.TimeUtils;
import com.nulldreams.adapter.DelegateAdapter;
import com.nulldreams.adapter.DelegateParser;
import com.nulldreams.adapter.impl.LayoutImpl;

public class OrderDetailActivity extends ToolbarActivity {

    private RecyclerView mRv;
    private DelegateAdapter mAdapter;

    private View mActionLayout;
    private TextView mPayBtn;
    private TextView mFeeTv;
    private TextView mFeeHiddenTv;
    private TextView mInfoTv;

    private Order mOrder;

    /**
     * Handles the WeChat payment result. A missing "code" extra reads as 0, which counts as
     * success: the dialog's OK button then closes this screen. Any other code shows a failure
     * dialog whose OK button only dismisses it.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AlertDialog.Builder builder = new AlertDialog.Builder(OrderDetailActivity.this);
            int code = intent.getIntExtra("code", 0);
            switch (code) {
                case 0:
                    // 支付成功
                    builder.setMessage(R.string.text_buy_goods_success)
                            .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    OrderDetailActivity.this.finish();
                                }
                            });
                    break;
                default:
                    builder.setMessage(R.string.text_pay_failed).setPositiveButton(R.string.btn_ok, null);
                    break;
            }
            builder.show();
        }
    };

    /**
     * Kept so the status receiver can rewrite the header text in place; it stays null until
     * showOrder has run.
     */
    private GroupHeaderDelegate headerDelegate = null;
    /**
     * Acts only on broadcasts whose "id" extra equals this order's commodity_order_id; a missing
     * id reads as 0 and a missing status as 0. It stores the new status, rebuilds the header's two
     * strings the same way showOrder does, and redraws the whole list.
     */
    private BroadcastReceiver mOrderStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.aldezo.base.shop.order_status_changed".equals(intent.getAction())) {
                long id = intent.getLongExtra("id", 0);
                int status = intent.getIntExtra("status", 0);
                if (id == mOrder.commodity_order_id) {
                    mOrder.status = status;
                    if (headerDelegate != null) {
                        headerDelegate.setSource(new String[]{getString(R.string.text_order_code_info, mOrder.order_code),
                                mOrder.getStatusText(OrderDetailActivity.this)});
                    }
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        // Every later step dereferences mOrder, so this screen requires the "order" parcelable
        // extra.
        mOrder = getIntent().getParcelableExtra("order");
        mRv = (RecyclerView) findViewById(R.id.activity_order_detail);
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new DelegateAdapter(this);
        mRv.setAdapter(mAdapter);
        mRv.addItemDecoration(new OrderDecoration());

        mActionLayout = findViewById(R.id.order_detail_action_layout);
        mPayBtn = (TextView) findViewById(R.id.order_detail_pay);
        mFeeTv = (TextView) findViewById(R.id.order_detail_pay_fee);
        mFeeHiddenTv = (TextView) findViewById(R.id.order_detail_pay_fee_hidden);
        mInfoTv = (TextView) findViewById(R.id.order_detail_pay_info);

        // Registered here and removed in onDestroy, so status updates are received for the whole
        // life of the activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(mOrderStatusReceiver,
                new IntentFilter("com.aldezo.base.shop.order_status_changed"));
        showOrder(mOrder);

    }

    @Override
    public boolean showAsUpEnable() {
        return true;
    }

    /**
     * Called here with mOrder, so the order parameter and the mOrder field are the same object.
     * The order in which rows are added fixes the adapter positions that OrderDecoration looks up.
     */
    private void showOrder(final Order order) {
        // Two lines of header text: the formatted order code and the status text.
        headerDelegate = new GroupHeaderDelegate(new String[]{
                getString(R.string.text_order_code_info, mOrder.order_code),
                mOrder.getStatusText(this)
        });

        mAdapter.add(headerDelegate);

        mAdapter.add(new SimpleAddressDelegate(order));

        GroupFooterDelegate footerDelegate = new GroupFooterDelegate(this, R.string.text_contact_publish_company);
        // An empty or null publisher phone number gives one toast. Any exception thrown by the
        // dial call gives a different toast, so a failed dial never crashes the screen.
        footerDelegate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(order.publishing_company_phone_number)) {
                    try {
                        ActivityDispatcher.dial(OrderDetailActivity.this, order.publishing_company_phone_number);
                    } catch (Exception e) {
                        Toast.makeText(OrderDetailActivity.this, R.string.toast_no_app_found_to_dial, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(OrderDetailActivity.this, R.string.toast_not_found_publish_phone, Toast.LENGTH_SHORT).show();
                }
            }
        });
        mAdapter.add(footerDelegate);

        // This second header shows only the publisher's nickname and assumes publishing_company is
        // not null.
        mAdapter.add(new GroupHeaderDelegate(new String[]{order.publishing_company.nickname}));

        // Each entry in commodity_list becomes its own SimpleGoodsDelegate row.
        mAdapter.addAll(order.commodity_list, new DelegateParser<Order.SimpleGoods>() {
            @Override
            public LayoutImpl parse(DelegateAdapter adapter, Order.SimpleGoods data) {
                return new SimpleGoodsDelegate(data);
            }
        });
        mAdapter.notifyDataSetChanged();

        // The pay bar is visible only when status is exactly 2; the status receiver does not
        // change this visibility.
        mActionLayout.setVisibility(mOrder.status != 2 ? View.GONE : View.VISIBLE);
        // The strike-through flag is ORed into the existing flags so other paint settings are
        // kept. This makes the hidden fee read as a crossed-out original price.
        mFeeHiddenTv.setPaintFlags(mFeeHiddenTv.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // The charged amount comes from getPayFee, formatted with TimeUtils.FLOAT_FORMAT and
        // prefixed with a yen sign. com_fee is shown struck through only for discounted orders;
        // otherwise that text is cleared.
        String feeText = "￥" + TimeUtils.FLOAT_FORMAT.format(mOrder.getPayFee());
        mFeeTv.setText(feeText);
        if (mOrder.isDiscount()) {
            mFeeHiddenTv.setText("￥" + TimeUtils.FLOAT_FORMAT.format(mOrder.com_fee));
        } else {
            mFeeHiddenTv.setText(null);
        }
        // For a discounted order, discount_type is appended after a single space.
        String info = mOrder.getSimpleInfo(this);
        if (mOrder.isDiscount()) {
            info += " " + mOrder.discount_type;
        }
        mInfoTv.setText(info);

        mPayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // mReceiver is registered before prePayShop is called, so the result broadcast can
                // be caught. The prePayShop callback is empty, so the outcome arrives only through
                // that broadcast. If the user is not logged in, the quick-login dialog is shown
                // instead.
                if (mOrder.isPayWechat()) {
                    try {
                        LocalBroadcastManager.getInstance(OrderDetailActivity.this).registerReceiver(mReceiver,
                                new IntentFilter("com.aldezo.base.vip_wechat_pay_result"));
                        WeChatPayManager.getInstance(view.getContext())
                                .prePayShop(mOrder.order_code, new RequestCallback<WeChatPayManager.PrePayParams>() {
                                    @Override
                                    public void callback(ReturnInfo<WeChatPayManager.PrePayParams> param, String tag) {
                                    }
                                });

                    } catch (AccountManager.NotLoginException e) {
                        e.printStackTrace();
                        showQuickLoginDialog();
                    }
                } else if (mOrder.isPayAli()) {
                    // Sums commodity_count over all goods. For example, two goods with counts 1
                    // and 3 put 2 (the list size) and 4 (the item total) into the payment body.
                    // The body text uses total_fee, while the amount passed to Alipay is getPayFee
                    // turned into a string.
                    int count = 0;
                    for (Order.SimpleGoods goods : order.commodity_list) {
                        count += goods.commodity_count;
                    }
                    String body = getString(R.string.text_ali_pay_body, order.publishing_company.nickname,
                            order.commodity_list.size(), count,
                            TimeUtils.FLOAT_FORMAT.format(order.total_fee));
                    AliPayManager.getInstance(view.getContext())
                            .aliPay(OrderDetailActivity.this, body, body, mOrder.getPayFee() + "", mOrder.order_code,
                                    2, new AliPayManager.OnPayResultListener() {
                                        @Override
                                        public void onPayResult(PayResult result) {
                                            // Only the result status "9000" is treated as success;
                                            // it opens a new order detail screen for the same
                                            // order object. Any other status shows the failure
                                            // toast.
                                            if (TextUtils.equals(result.getResultStatus(), "9000")) {
                                                Toast.makeText(OrderDetailActivity.this, R.string.text_pay_success, Toast.LENGTH_SHORT).show();
                                                ActivityDispatcher.orderDetailActivity(OrderDetailActivity.this, order);
                                            } else {
                                                Toast.makeText(OrderDetailActivity.this, R.string.text_pay_failed, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    });
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mReceiver may never have been registered if no WeChat payment started;
        // LocalBroadcastManager simply returns in that case.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.mReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.mOrderStatusReceiver);
    }

    /**
     * Draws dividers and adds spacing based on the delegate type found at each child's adapter
     * position.
     */
    private class OrderDecoration extends RecyclerView.ItemDecoration {

        /**
         * The top gap, in pixels, inserted above each GroupHeaderDelegate row.
         */
        private int offset = getResources().getDimensionPixelSize(R.dimen.margin_middle);
        private Paint paint;

        public OrderDecoration() {
            int color = getResources().getColor(R.color.color_divider);
            paint = new Paint();
            paint.setColor(color);
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDrawOver(c, parent, state);
            // Loops only over attached children, and draws after the children so lines sit on top
            // of the row content. The paint keeps its default stroke width of 0, which draws a
            // hairline.
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                int position = parent.getChildAdapterPosition(child);
                LayoutImpl layout = mAdapter.get(position);
                // Goods, footer and address rows get a line along their top edge; header rows get
                // none.
                if (layout instanceof SimpleGoodsDelegate
                        || layout instanceof GroupFooterDelegate
                        || layout instanceof SimpleAddressDelegate) {
                    c.drawLine(child.getLeft(), child.getTop(), child.getRight(), child.getTop(), paint);
                }
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Only header rows receive the top offset, which puts a gap before the order header
            // and before the publisher header.
            int position = parent.getChildAdapterPosition(view);
            LayoutImpl layout = mAdapter.get(position);
            if (layout instanceof GroupHeaderDelegate) {
                outRect.set(0, offset, 0, 0);
            }
        }
    }
}
