/*
 * Collects a shipping address and a payment method for one cart's goods, submits the order, then
 * hands it to Alipay or WeChat payment and reports the outcome. onCreate reads the cart and its
 * goods from the launching Intent, works out the item count and the fee, fetches the province list
 * asynchronously, and offers to refill the form from an address saved under the user's id in
 * SharedPreferences. Each form row opens a picker or a text dialog that writes into its value
 * TextView. tryPay validates those views, saves them back to preferences and calls
 * ShopManager.fillOrder. The returned order code drives aliPay, answered through onPayResult, or
 * wechatPay, answered by a local broadcast to mReceiver; both paths open the order list and
 * finish.
 */
package com.aldezo.base.activity.course;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatRadioButton;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.aldezo.base.ActivityDispatcher;
import com.aldezo.base.R;
import com.aldezo.base.activity.ToolbarActivity;
import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.manager.RequestCallback;
import com.aldezo.base.manager.ShopManager;
import com.aldezo.base.module.ReturnInfo;
import com.aldezo.base.module.User;
import com.aldezo.base.module.course.CartItem;
import com.aldezo.base.module.course.OrderFeedback;
import com.aldezo.base.module.course.Province;
import com.aldezo.base.pay.ali.AliPayManager;
import com.aldezo.base.pay.ali.PayResult;
import com.aldezo.base.pay.wechat.WeChatPayManager;
import com.aldezo.base.utils.Log;
import com.aldezo.base.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the Alipay result listener so aliPay can pass this activity as the callback that
 * receives onPayResult.
 */
public class OrderFillActivity extends ToolbarActivity implements AliPayManager.OnPayResultListener {

    private static final String TAG = OrderFillActivity.class.getSimpleName();

    private ViewGroup mGoodsListView;
    private TextView mGoodsListTv;
    private TextView mGoodsListTitleTv;

    private ViewGroup mProvinceView;
    private TextView mProvinceTv;
    private TextView mProvinceTitleTv;

    private ViewGroup mAddressView;
    private TextView mAddressTv;
    private TextView mAddressTitleTv;

    private ViewGroup mNameView;
    private TextView  mNameTv;
    private TextView mNameTitleTv;

    private ViewGroup mContactView;
    private TextView mContactTv;
    private TextView mContactTitleTv;

    private ViewGroup mPostView;
    private TextView mPostTv;
    private TextView mPostTitleTv;

    private ViewGroup mRemarksView;
    private TextView mRemarksTv;
    private TextView mRemarksTitleTv;

    private RadioGroup mPaymentRg;
    private AppCompatRadioButton mAliBtn;
    private AppCompatRadioButton mWechatBtn;

    private TextView mPriceTv;
    private TextView mPriceHiddenTv;
    private TextView mPriceInfoTv;

    private TextView mPayBtn;

    /**
     * Province names shown by the picker, in dialog item order. Filled by the area callback in
     * onCreate, or from the bundled string array on the first province click if still null.
     */
    private CharSequence[] mProvinces = null;

    /**
     * Latest text typed in the currently open input dialog. Each dialog's OK button copies it into
     * that dialog's target TextView, so it is shared by all the input rows.
     */
    private String mTextCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_fill);


        // The callback only writes mProvinces, so it does not depend on the views bound further
        // down. A null or empty result leaves mProvinces null, and the province click then falls
        // back to the resource array.
        ShopManager.getInstance(this).getAreas(new ShopManager.AreaListener(){

            @Override
            public void onResult(List<Province> provinces) {
                if (provinces == null || provinces.isEmpty()) return;
                mProvinces = new CharSequence[provinces.size()];
                for (int i = 0; i < mProvinces.length; i++) {
                    mProvinces[i] = provinces.get(i).name;
                }
            }
        });

        // The Intent must carry both the "cart_item" and "cart_goods" extras; the loop and the fee
        // choice below read them straight away.
        mCartItem = getIntent().getParcelableExtra("cart_item");
        mCartGoodsList = getIntent().getParcelableArrayListExtra("cart_goods");
        // Sums the quantity of every goods line, e.g. lines with in_cart_num 1 and 3 give
        // mTotalCount 4.
        for (CartItem.CartGoods goods : mCartGoodsList) {
            mTotalCount += goods.in_cart_num;
        }
        // The discounted fee replaces the normal fee only when the cart item reports a discount.
        mTotalFee = mCartItem.isDiscount() ? mCartItem.discount_fee : mCartItem.com_fee;

        try {
            // checkUser throws NotLoginException when nobody is logged in. mMe and mPreferences
            // then stay null and the saved-address prompt is skipped; tryPay checks mMe before
            // touching mPreferences.
            mMe = AccountManager.getInstance(this).checkUser();

            // 读取之前保留的地址信息
            mPreferences = getSharedPreferences("address_info", Context.MODE_PRIVATE);
            // The key is the user id as text and the value is the Gson JSON written by tryPay. A
            // missing key yields the empty default, so no prompt is shown.
            String addressInfo = mPreferences.getString("" + mMe.id, "");
            if (!TextUtils.isEmpty(addressInfo)) {
                final AddressInfo info = new Gson().fromJson(addressInfo, AddressInfo.class);
                String message = getString(R.string.text_shop_address_found, "\n"
                        + info.province + "\n"
                        + info.address + "\n"
                        + info.name + "\n"
                        + info.contact + "\n"
                        + info.postCode + "\n"
                        + info.remarks + "\n"
                        );
                // The dialog is created before the views are bound below. The OK handler only runs
                // on a later click, after onCreate has finished, so the value TextViews are
                // assigned by then.
                new AlertDialog.Builder(this)
                        .setMessage(message)
                        .setPositiveButton(R.string.text_std_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mProvinceTv.setText(info.province);
                                mAddressTv.setText(info.address);
                                mNameTv.setText(info.name);
                                mContactTv.setText(info.contact);
                                mPostTv.setText(info.postCode);
                                mRemarksTv.setText(info.remarks);
                            }
                        })
                        .setNegativeButton(R.string.text_std_cancel, null)
                        .show();
            }

        } catch (AccountManager.NotLoginException e) {
            e.printStackTrace();
        }

        mGoodsListView = (ViewGroup) findViewById(R.id.order_fill_goods_list);
        mGoodsListTv   = (TextView)  mGoodsListView.findViewById(R.id.order_fill_goods_list_value);
        mGoodsListTitleTv = (TextView) mGoodsListView.findViewById(R.id.order_fill_goods_list_title);

        mProvinceView  = (ViewGroup) findViewById(R.id.order_fill_province);
        mProvinceTv    = (TextView)  mProvinceView.findViewById(R.id.order_fill_province_value);
        mProvinceTitleTv = (TextView) mProvinceView.findViewById(R.id.order_fill_province_title);


        mAddressView = (ViewGroup) findViewById(R.id.order_fill_address);
        mAddressTv   = (TextView)  mAddressView.findViewById(R.id.order_fill_address_value);
        mAddressTitleTv = (TextView) mAddressView.findViewById(R.id.order_fill_address_title);

        mNameView      = (ViewGroup) findViewById(R.id.order_fill_name);
        mNameTv        = (TextView)  mNameView.findViewById(R.id.order_fill_name_value);
        mNameTitleTv = (TextView) mNameView.findViewById(R.id.order_fill_name_title);

        mContactView   = (ViewGroup) findViewById(R.id.order_fill_contact);
        mContactTv     = (TextView)  mContactView.findViewById(R.id.order_fill_contact_value);
        mContactTitleTv = (TextView) mContactView.findViewById(R.id.order_fill_contact_title);

        mPostView      = (ViewGroup) findViewById(R.id.order_fill_post_code);
        mPostTv        = (TextView)  mPostView.findViewById(R.id.order_fill_post_code_value);
        mPostTitleTv = (TextView) mPostView.findViewById(R.id.order_fill_post_code_title);

        mRemarksView   = (ViewGroup) findViewById(R.id.order_fill_remarks);
        mRemarksTv     = (TextView)  mRemarksView.findViewById(R.id.order_fill_remarks_value);
        mRemarksTitleTv = (TextView) mRemarksView.findViewById(R.id.order_fill_remarks_title);

        mPaymentRg   = (RadioGroup) findViewById(R.id.order_fill_payment);
        mAliBtn      = (AppCompatRadioButton) findViewById(R.id.order_fill_payment_ali);
        mWechatBtn   = (AppCompatRadioButton) findViewById(R.id.order_fill_payment_wechat);

        mPriceTv     = (TextView) findViewById(R.id.order_fill_payment_price);
        mPriceHiddenTv = (TextView) findViewById(R.id.order_fill_payment_price_may_hidden);
        mPriceInfoTv = (TextView) findViewById(R.id.order_fill_payment_info);
        mPayBtn      = (TextView) findViewById(R.id.order_fill_payment_btn);

        mGoodsListView.setOnClickListener(mClickListener);
        mProvinceView.setOnClickListener(mClickListener);
        mAddressView.setOnClickListener(mClickListener);
        mNameView.setOnClickListener(mClickListener);
        mContactView.setOnClickListener(mClickListener);
        mPostView.setOnClickListener(mClickListener);
        mRemarksView.setOnClickListener(mClickListener);
        mPayBtn.setOnClickListener(mClickListener);

        // mTotalFee is already the discounted or the normal fee, chosen above.
        mPriceTv.setText(getString(R.string.text_cart_footer_pay_fee, TimeUtils.FLOAT_FORMAT.format(mTotalFee)));
        // The second price line repeats the fee with a currency sign only for discounted carts and
        // is blanked otherwise.
        if (mCartItem.isDiscount()) {
            mPriceHiddenTv.setText("￥" + TimeUtils.FLOAT_FORMAT.format(mTotalFee));
        } else {
            mPriceHiddenTv.setText("");
        }
        // The summary holds the number of goods lines and the total quantity, with the discount
        // type appended when the cart is discounted.
        String info = getString(R.string.text_cart_footer_pay_info, mCartGoodsList.size(), mTotalCount);
        if (mCartItem.isDiscount()) {
            info += " " + mCartItem.discount_type;
        }
        mPriceInfoTv.setText(info);

        mGoodsListTitleTv.setText(getString(R.string.text_order_tip_header, mCartItem.nickname));

        // Builds one line per goods, as title, " X ", quantity, a tab, then that line's total fee.
        // Every line ends with a newline, and deleteCharAt removes the last one so the text has no
        // trailing blank line.
        StringBuilder builder = new StringBuilder();
        for (CartItem.CartGoods goods : mCartGoodsList) {
            builder.append(goods.title + " X " + goods.in_cart_num + "\t" + goods.getTotalFee() + "\n");
        }
        builder.deleteCharAt(builder.length()-1);
        mGoodsListTv.setText(builder);

        // 注册微信支付回调的广播
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, new IntentFilter("com.aldezo.base.vip_wechat_pay_result"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration at the end of onCreate, so WeChat result broadcasts stop
        // reaching this activity once it is destroyed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
    }

    @Override
    public boolean showAsUpEnable() {
        return true;
    }

    private ArrayList<CartItem.CartGoods> mCartGoodsList;
    private CartItem mCartItem;
    private User mMe;
    private SharedPreferences mPreferences;

    /**
     * One listener serves every row and the pay button, dispatching on the clicked view's id. A
     * click on the goods list row deliberately does nothing.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            final int id = v.getId();

            if (id == mPayBtn.getId()) {

                tryPay();

            } else if (id == mGoodsListView.getId()) {

                // 商品列表点击不做处理

            } else if (id == mProvinceView.getId()) {

                // Covers the case where the area request has not answered yet or answered with
                // nothing; the bundled array then stays in use for later clicks.
                if (mProvinces == null) {
                    Toast.makeText(OrderFillActivity.this, "mProvinces == null", Toast.LENGTH_SHORT).show();
                    mProvinces = getResources().getStringArray(R.array.array_province);
                }
                new AlertDialog.Builder(v.getContext())
                        .setTitle(mProvinceTitleTv.getText())
                        .setItems(mProvinces, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which indexes the same array that was passed to setItems, so the
                                // picked name is copied into the province field.
                                mProvinceTv.setText(mProvinces[which]);
                            }
                        })
                        .show();

            } else if (id == mAddressView.getId()) {

                showInputDialog(mAddressTv, mAddressTitleTv.getText());

            } else if (id == mNameView.getId()) {

                showInputDialog(mNameTv, mNameTitleTv.getText());

            } else if (id == mContactView.getId()) {

                // Contact and post code dialogs pass an explicit input type; the other rows keep
                // the layout's default keyboard.
                showInputDialog(mContactTv, mContactTitleTv.getText(), InputType.TYPE_CLASS_PHONE);

            } else if (id == mPostView.getId()) {

                showInputDialog(mPostTv, mPostTitleTv.getText(), InputType.TYPE_CLASS_NUMBER);

            } else if (id == mRemarksView.getId()) {

                showInputDialog(mRemarksTv, mRemarksTitleTv.getText());

            }

        }
    };

    private int mTotalCount = 0;
    private float mTotalFee = 0;

    /**
     * TYPE_NULL acts as the marker for "leave the EditText's input type as defined in the layout".
     */
    private void showInputDialog(TextView valueTv, CharSequence title) {
        showInputDialog(valueTv, title, InputType.TYPE_NULL);
    }

    /**
     * Shows a text dialog seeded with the row's current value and hint. OK stays disabled while
     * the field is empty and, when pressed, copies mTextCache into valueTv.
     */
    private void showInputDialog(final TextView valueTv, CharSequence title, int inputType) {
        CharSequence value = valueTv.getText();
        CharSequence hint  = valueTv.getHint();
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setView(R.layout.layout_dialog_input)
                .setPositiveButton(R.string.text_std_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        valueTv.setText(mTextCache);
                    }
                })
                .show();
        // AlertDialog only creates its buttons once shown, which is why the lookup comes after
        // show().
        final Button okBtn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        okBtn.setEnabled(false);
        EditText et = (EditText) dialog.findViewById(R.id.dialog_input);
        // Only an explicit type overrides the layout, matching the TYPE_NULL marker used by the
        // two-argument overload.
        if (inputType != InputType.TYPE_NULL) {
            et.setInputType(inputType);
        }
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables OK only for non-empty text, so confirming can never write an empty value
                // into a required field through this dialog.
                okBtn.setEnabled(s.length() > 0);
                mTextCache = s.toString();
            }
        });
        // The text is set after the watcher is attached, so a prefilled value fires
        // afterTextChanged. That enables OK and seeds mTextCache; otherwise confirming without
        // editing would write a stale value from an earlier dialog.
        et.setHint(hint);
        et.setText(value);
    }

    /**
     * Checks province, address, name, contact and post code in that order; the first empty one
     * shows its toast and stops. Remarks may be empty.
     */
    private void tryPay() {
        String province = mProvinceTv.getText().toString();
        if (TextUtils.isEmpty(province)) {
            Toast.makeText(this, R.string.toast_empty_province, Toast.LENGTH_SHORT).show();
            return;
        }
        String address = mAddressTv.getText().toString();
        if (TextUtils.isEmpty(address)) {
            Toast.makeText(this, R.string.toast_empty_address, Toast.LENGTH_SHORT).show();
            return;
        }
        String name = mNameTv.getText().toString();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, R.string.toast_empty_name, Toast.LENGTH_SHORT).show();
            return;
        }
        String contact = mContactTv.getText().toString();
        if (TextUtils.isEmpty(contact)) {
            Toast.makeText(this, R.string.toast_empty_contact, Toast.LENGTH_SHORT).show();
            return;
        }
        String postCode = mPostTv.getText().toString();
        if (TextUtils.isEmpty(postCode)) {
            Toast.makeText(this, R.string.toast_empty_post_code, Toast.LENGTH_SHORT).show();
            return;
        }
        String remarks = mRemarksTv.getText().toString();
        // The address is saved only for a logged-in user, because both the preference key and
        // mPreferences come from the user found in onCreate.
        if (mMe != null) {
            AddressInfo addressInfo = new AddressInfo(province, address, name, contact, postCode, remarks);
            String addressJson = new Gson().toJson(addressInfo).toString();
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putString("" + mMe.id, addressJson);
            editor.commit();
        }
        // Maps the checked radio button to the order's pay type: 1 for WeChat, 2 for Alipay, and 0
        // when neither is checked.
        int payType = 0;
        if (mWechatBtn.isChecked()) {
            payType = 1;
        } else if (mAliBtn.isChecked()) {
            payType = 2;
        }

        try {
            // Disabled to block a second submission while the request runs. It is re-enabled on
            // failure or missing login, and stays disabled after a successful order.
            mPayBtn.setEnabled(false);
            ShopManager.getInstance(this).fillOrder(mCartItem, mCartGoodsList, province,
                    null, address, name,
                    contact, postCode, payType, remarks,
                    new RequestCallback<OrderFeedback>() {
                        @Override
                        public void callback(ReturnInfo<OrderFeedback> returnInfo, String callbackId) {
                            // The progress dialog is the one shown right after fillOrder is
                            // started below.
                            dismissProgressDialog();
                            if (returnInfo.isSuccess()) {
                                Toast.makeText(OrderFillActivity.this, R.string.toast_order_fill_success, Toast.LENGTH_SHORT).show();
                                OrderFeedback feedback = returnInfo.getData();
                                // The payment route is picked again from the radio buttons at
                                // callback time rather than from payType. If neither is checked,
                                // no payment starts.
                                if (mWechatBtn.isChecked()) {
                                    wechatPay(feedback.order_code);
                                } else if (mAliBtn.isChecked()) {
                                    aliPay(feedback.order_code);
                                }
                            } else {
                                mPayBtn.setEnabled(true);
                                Toast.makeText(OrderFillActivity.this,
                                        getString(R.string.toast_order_fill_failed, returnInfo.getMessage()),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
            // Shown only after fillOrder is started, so a NotLoginException skips it and no
            // progress dialog is left open.
            showProgressDialog(false);
        } catch (AccountManager.NotLoginException e) {
            e.printStackTrace();
            // Without a login the order is not sent; the button is restored and the quick-login
            // dialog is offered instead.
            mPayBtn.setEnabled(true);
            showQuickLoginDialog();
        }
    }

    /**
     * Requests prepay parameters for the order and dismisses the progress dialog when they arrive.
     * The payment outcome reaches this activity through the broadcast handled by mReceiver.
     */
    private void wechatPay(String order_code) {
        try {
            showProgressDialog(true);
            WeChatPayManager.getInstance(this).prePayShop(order_code, new RequestCallback<WeChatPayManager.PrePayParams>(){
                @Override
                public void callback(ReturnInfo<WeChatPayManager.PrePayParams> returnInfo, String id) {
                    dismissProgressDialog();
                    if (returnInfo.isSuccess()) {
                    }
                }
            });
        } catch (AccountManager.NotLoginException e) {
            e.printStackTrace();
        }
    }

    private void aliPay(String order_id) {
        // The description holds the seller nickname, the goods line count, the total quantity and
        // the formatted fee. It is passed as both of the first two text arguments.
        String body = getString(R.string.text_ali_pay_body, mCartItem.nickname, mCartGoodsList.size(), mTotalCount, TimeUtils.FLOAT_FORMAT.format(mTotalFee));
        // The amount is the float's default string form, e.g. 12.5f becomes "12.5", unlike the
        // formatted price shown on screen.
        AliPayManager.getInstance(this).aliPay(this, body, body, mTotalFee + "", order_id, 2, this);
    }

    /**
     * Handles the WeChat payment result broadcast. A missing "code" extra counts as 0.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AlertDialog.Builder builder = new AlertDialog.Builder(OrderFillActivity.this);
            int code = intent.getIntExtra("code", 0);
            Log.v(TAG, "mReceiver onReceive code=" + code);
            // Code 0 shows the success dialog, whose dismissal opens the order list and finishes.
            // Any other code does that at once and returns before builder.show().
            switch (code) {
                case 0:
                    builder.setMessage(R.string.text_buy_goods_success)
                           .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                               @Override
                               public void onClick(DialogInterface dialog, int which) {
                                   // Dismissing triggers the dismiss listener below, so OK leads
                                   // to the order list.
                                   dialog.dismiss();
                               }
                           })
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            ActivityDispatcher.orderListActivity(OrderFillActivity.this);
                            OrderFillActivity.this.finish();
                        }
                    });
                    break;
                default:
                    ActivityDispatcher.orderListActivity(OrderFillActivity.this);
                    OrderFillActivity.this.finish();
                    return;
            }
            builder.show();
        }
    };

    @Override
    public void onPayResult(PayResult result) {
        // Each branch below only sets the message and the OK button. The shared dismiss listener
        // added afterwards decides where every outcome leads.
        String resultStatus = result.getResultStatus();

        // 判断resultStatus 为“9000”则代表支付成功
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Only the success branch also refreshes the account's info.
        if (TextUtils.equals(resultStatus, "9000")) {
            // 支付成功
            builder.setMessage(R.string.text_buy_goods_success)
                    .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            OrderFillActivity.this.finish();
                        }
                    });
            // 刷新个人信息
            AccountManager.getInstance(this).updateMyInfo();
        } else {
            // “8000” 代表支付结果还在等待确认
            if (TextUtils.equals(resultStatus, "8000")) {
                builder.setMessage(R.string.text_pay_result_confirming)
                        .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            } else {
                // 其他值判断为支付失败
                builder.setMessage(getString(R.string.text_pay_result_failed, result.getMemo()))
                        .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            }
        }
        // Success, pending and failure alike open the order list and finish this activity once
        // their dialog is dismissed.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ActivityDispatcher.orderListActivity(OrderFillActivity.this);
                OrderFillActivity.this.finish();
            }
        });
        builder.create().show();
    }

    /**
     * Holds the address Gson stores as JSON under the user id. The public field names become the
     * JSON keys, so renaming one stops previously saved data from filling that field.
     */
    private class AddressInfo {
        public AddressInfo(String province, String address, String name, String contact, String postCode, String remarks) {
            this.province = province;
            this.address = address;
            this.name = name;
            this.contact = contact;
            this.postCode = postCode;
            this.remarks = remarks;
        }

        public String province;
        public String address;
        public String name;
        public String contact;
        public String postCode;
        public String remarks;
    }
}
