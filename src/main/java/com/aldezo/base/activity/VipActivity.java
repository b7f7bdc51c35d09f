/*
 * Lets a user buy a VIP membership by loading server prices into a single-choice list, showing the
 * first banner as a cover image, optionally verifying a six-character invite code, and then
 * starting an Alipay or WeChat payment. Both pay buttons go through onClick, which checks the
 * agreement toggle and the invite-code state before pay builds PayBodyParams from the logged-in
 * user and the selected price. Alipay results come back through onPayResult, while WeChat results
 * arrive as a local broadcast caught by mReceiver, which is registered in onCreate and
 * unregistered in onDestroy. Both success paths refresh account info and close the screen once the
 * dialog is confirmed.
 */
package com.aldezo.base.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldezo.base.ActivityDispatcher;
import com.aldezo.base.R;
import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.manager.AdManager;
import com.aldezo.base.manager.GlideManager;
import com.aldezo.base.manager.RequestCallback;
import com.aldezo.base.manager.VipManager;
import com.aldezo.base.module.Price;
import com.aldezo.base.module.ReturnInfo;
import com.aldezo.base.module.User;
import com.aldezo.base.module.course.Banner;
import com.aldezo.base.pay.PayBodyParams;
import com.aldezo.base.pay.ali.AliPayManager;
import com.aldezo.base.pay.ali.PayResult;
import com.aldezo.base.pay.wechat.WeChatPayManager;
import com.aldezo.base.utils.SystemUtils;
import com.aldezo.base.widget.IconTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * Acts as the click listener for the pay, agreement and checkbox views, and as the Alipay result
 * listener passed into aliPay.
 */
public class VipActivity extends ToolbarActivity implements View.OnClickListener, AliPayManager.OnPayResultListener {

    private static final String TAG = VipActivity.class.getSimpleName();

    private ImageView mCoverIv;
    private ScrollView mVipSv;
    private LinearLayout mPriceLayout = null;
    /**
     * Stays null until a price row is checked; pay refuses to start while it is null.
     */
    private Price mSelectedPrice = null;
    private IconTextView mAliPayBtn, mWeChatPayBtn;
    /**
     * The checkbox currently checked, kept so that checking another row can uncheck it and keep
     * the list single-choice.
     */
    private CheckBox mCb = null;
    private ViewGroup mPayContainers;
    private ImageView mAgreementIv;
    private TextView mVipAgreement;
    private EditText mInviteCodeEt = null;
    /**
     * True only after the server accepted the current six-character text; typing any other length
     * resets it, and pay attaches the code only while it is true.
     */
    private boolean isInviteCodeValid = false;
    private ProgressBar mCheckingBar;

    /**
     * Receives the WeChat payment outcome sent on the local broadcast action registered at the end
     * of onCreate.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AlertDialog.Builder builder = new AlertDialog.Builder(VipActivity.this);
            // An intent without a "code" extra reads as 0 and therefore takes the success branch.
            int code = intent.getIntExtra("code", 0);
            switch (code) {
                case 0:
                    builder.setMessage(R.string.text_congratulations).setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    // Account info is refreshed as soon as the success broadcast arrives, before
                    // the user dismisses the dialog that closes the screen.
                    AccountManager.getInstance(VipActivity.this).updateMyInfo();
                    break;
                default:
                    builder.setMessage(R.string.text_pay_failed).setPositiveButton(R.string.btn_ok, null);
                    break;
            }
            builder.show();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);

        mCoverIv = (ImageView) findViewById(R.id.vip_pay_cover);
        mVipSv = (ScrollView) findViewById(R.id.vip_scroll);
        mPriceLayout = (LinearLayout) findViewById(R.id.vip_pay_price_container);
        mAliPayBtn = (IconTextView) findViewById(R.id.vip_pay_ali);
        mWeChatPayBtn = (IconTextView) findViewById(R.id.vip_pay_wechat);
        mPayContainers = (ViewGroup) findViewById(R.id.vip_pay_container);
        mAgreementIv = (ImageView) findViewById(R.id.vip_agreement_cb);
        mVipAgreement = (TextView) findViewById(R.id.vip_agreement);
        mVipAgreement.setText(Html.fromHtml(getString(R.string.text_vip_agreement)));
        mInviteCodeEt = (EditText) findViewById(R.id.vip_invite_code_et);
        mCheckingBar = (ProgressBar) findViewById(R.id.vip_invite_code_progressbar);

        // The agreement toggle starts accepted; its selected state serves as the checked state and
        // is flipped in onClick.
        mAgreementIv.setSelected(true);

        mAliPayBtn.setOnClickListener(this);
        mWeChatPayBtn.setOnClickListener(this);
        mAgreementIv.setOnClickListener(this);
        mVipAgreement.setOnClickListener(this);

        mInviteCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // a complete six-character code is verified with the server
                if (s.length() == 6) {
                    // The current input type is saved so the callback can restore it; TYPE_NULL
                    // blocks typing while the request is pending, so the text cannot change under
                    // the check.
                    final int inputType = mInviteCodeEt.getInputType();
                    mInviteCodeEt.setInputType(InputType.TYPE_NULL);
                    SystemUtils.hideIME(VipActivity.this, mInviteCodeEt);
                    mPayContainers.setEnabled(false);
                    mCheckingBar.setVisibility(View.VISIBLE);
                    VipManager.getInstance(VipActivity.this).checkInviteCode(s.toString(), new RequestCallback() {
                        @Override
                        public void callback(ReturnInfo returnInfo, String callbackId) {
                            // The server's answer alone decides validity, and the field, pay
                            // container and progress bar are returned to their normal state
                            // whatever the result.
                            isInviteCodeValid = returnInfo.isSuccess();
                            mInviteCodeEt.setInputType(inputType);
                            mPayContainers.setEnabled(true);
                            mCheckingBar.setVisibility(View.GONE);
                            Toast.makeText(VipActivity.this, returnInfo.isSuccess() ? R.string
                                    .toast_check_invite_code_success : R.string.toast_check_invite_code_failed,
                                    Toast.LENGTH_SHORT).show();
                            if (returnInfo.isSuccess()) {
                                mInviteCodeEt.setTextColor(getResources().getColor(android.R.color.holo_green_dark));
                            } else {
                                // On rejection, focus goes back to the field so the user can
                                // retype right away.
                                mInviteCodeEt.requestFocus();
                                mInviteCodeEt.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                            }
                        }
                    });
                } else {
                    // Any other length, including deleting one character from a verified code,
                    // clears validity, so an edited code is never sent as verified.
                    isInviteCodeValid = false;
                    mPayContainers.setEnabled(true);
                    mInviteCodeEt.setTextColor(getResources().getColor(android.R.color.darker_gray));
                    mCheckingBar.setVisibility(View.GONE);
                }
            }
        });

        // On failure or an empty list no rows are added, and both pay paths then show the
        // choose-price toast.
        VipManager.getInstance(this).getPriceList(new RequestCallback<List<Price>>() {
            @Override
            public void callback(ReturnInfo<List<Price>> returnInfo, String callbackId) {
                if (returnInfo.isSuccess()) {
                    List<Price> prices = returnInfo.getData();
                    int length = prices.size();
                    if (length > 0) {
                        for (int i = 0; i < length; i++) {
                            final Price price = prices.get(i);
                            View view = LayoutInflater.from(VipActivity.this).inflate(R.layout
                                    .layout_vip_pay_item, null);
                            TextView durationTv = (TextView) view.findViewById(R.id.vip_pay_item_duration);
                            TextView priceTv = (TextView) view.findViewById(R.id.vip_pay_item_price);
                            final CheckBox flagCb = (CheckBox) view.findViewById(R.id.vip_pay_checked_flag);
                            // Only the checked transition is handled: checking row B while A is
                            // checked unchecks A (its false event is ignored) and sets
                            // mSelectedPrice to B's price. Unchecking the current box directly
                            // leaves mSelectedPrice unchanged.
                            flagCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    if (isChecked) {
                                        if (mCb != null) mCb.setChecked(false);
                                        mSelectedPrice = price;
                                        mCb = flagCb;
                                    }
                                }
                            });
                            // Tapping anywhere on the row checks its box; since setChecked(true)
                            // on a box that is already checked fires no change, tapping the
                            // selected row again keeps the selection.
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    flagCb.setChecked(true);
                                }
                            });
                            durationTv.setText(getString(R.string.text_vip_duration, price.membership_type));
                            // The price is turned into text by concatenating it with an empty
                            // string.
                            priceTv.setText(getString(R.string.text_vip_pay_cost, "" + price.price));
                            mPriceLayout.addView(view);
                        }
                    }
                }
            }
        });

        // Only the first banner returned is used; a null or empty list leaves the cover untouched
        // and with no click handler.
        AdManager.getInstance(this).getBanners(3, new RequestCallback<List<Banner>>() {
            @Override
            public void callback(ReturnInfo<List<Banner>> returnInfo, String callbackId) {
                if (returnInfo.isSuccess()) {
                    List<Banner> banners = returnInfo.getData();
                    if (banners != null && !banners.isEmpty()) {
                        final Banner banner = banners.get(0);
                        GlideManager.getInstance(VipActivity.this).display(banner.pic_url, mCoverIv);
                        mCoverIv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The check is on link_url, while the address actually opened
                                // comes from getLinkUrl.
                                if (!TextUtils.isEmpty(banner.link_url)) {
                                    ActivityDispatcher.innerBrowserActivity(VipActivity.this, banner.getLinkUrl(VipActivity
                                            .this), true);
                                }
                            }
                        });
                    }
                }
            }
        });

        MobclickAgent.onEvent(this, "05001");
        // The action string must match the one the WeChat result sender broadcasts, or mReceiver
        // never fires.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, new IntentFilter("com.aldezo.base.vip_wechat_pay_result"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registration in onCreate, so the receiver does not
        // outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
    }

    @Override
    public boolean showAsUpEnable() {
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Both pay buttons share the agreement and invite-code checks before pay decides which
        // provider to use.
        if (id == mAliPayBtn.getId() || id == mWeChatPayBtn.getId()) {
            if (!mAgreementIv.isSelected()) {
                Toast.makeText(this, R.string.toast_vip_agree_vip_rule, Toast.LENGTH_SHORT).show();
                return;
            }
            CharSequence inviteCode = mInviteCodeEt.getText();
            // An empty code passes straight to pay. A non-empty but unverified code prompts a
            // dialog whose OK pays without the code, because pay attaches it only when
            // isInviteCodeValid is true, and whose cancel does nothing.
            if (!TextUtils.isEmpty(inviteCode) && !isInviteCodeValid) {
                showMessageDialog(R.string.text_invite_code_no_good, R.string.btn_ok, new DialogInterface.OnClickListener
                        () {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pay(v);
                    }
                }, R.string.cancel, null);
                return;
            }
            pay(v);
        } else if (id == mVipAgreement.getId()) {
            ActivityDispatcher.innerBrowserActivity(this, "http://web.vipsite.example/protocol/UservipProtocol.html");
        } else if (id == mAgreementIv.getId()) {
            // Flipping the selected state is what the pay guard reads.
            mAgreementIv.setSelected(!mAgreementIv.isSelected());
        }
    }

    /**
     * Picks the provider from the clicked button's id; for any other view nothing happens.
     */
    private void pay(View v) {
        if (v.getId() == mAliPayBtn.getId()) {
            MobclickAgent.onEvent(this, "05002");
            // Unlike the WeChat branch, this branch uses if/else rather than early returns, but
            // the checks are the same: a price must be chosen and a user must be logged in.
            if (mSelectedPrice == null) {
                Toast.makeText(this, R.string.toast_vip_choose_price, Toast.LENGTH_SHORT).show();
            } else {
                User me = AccountManager.getInstance(this).getMe();
                if (me == null) {
                    Toast.makeText(this, R.string.toast_this_operation_need_login, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The body carries the user id, membership type, price id and, only when verified,
                // the invite code, serialized to JSON for the Alipay call.
                PayBodyParams params = new PayBodyParams(me.id, mSelectedPrice.membership_type);
                params.setVipPriceId(mSelectedPrice.id);
                if (isInviteCodeValid) {
                    params.setInviteCode(mInviteCodeEt.getText().toString());
                }
                // The subject is formatted with the membership type and the amount is sent as
                // text; passing this as the listener routes the outcome to onPayResult.
                AliPayManager.getInstance(this).aliPay(this, getString(R.string
                        .toast_vip_pay_ali_subject, mSelectedPrice.membership_type), params.toJsonString(), mSelectedPrice.price + "",
                        1, this);
            }
        } else if (v.getId() == mWeChatPayBtn.getId()) {
            MobclickAgent.onEvent(this, "05003");
            if (mSelectedPrice == null) {
                Toast.makeText(this, R.string.toast_vip_choose_price, Toast.LENGTH_SHORT).show();
                return;
            }
            User me = AccountManager.getInstance(this).getMe();
            if (me == null) {
                Toast.makeText(this, R.string.toast_this_operation_need_login, Toast.LENGTH_SHORT).show();
                return;
            }
            PayBodyParams params = new PayBodyParams(me.id, mSelectedPrice.membership_type);
            params.setVipPriceId(mSelectedPrice.id);
            if (isInviteCodeValid) {
                params.setInviteCode(mInviteCodeEt.getText().toString());
            }
            // The price is multiplied by 100 and cast to int, so a price of 12.5 is sent as 1250.
            WeChatPayManager.getInstance(this).prePayVip((int) (mSelectedPrice.price * 100), params, getString(R.string
                    .toast_vip_pay_ali_subject, mSelectedPrice.membership_type), new RequestCallback<WeChatPayManager.PrePayParams>() {
                @Override
                public void callback(ReturnInfo<WeChatPayManager.PrePayParams> returnInfo, String callbackId) {
                    // This callback only covers the prepay request; the payment outcome itself
                    // arrives later through mReceiver.
                    if (returnInfo.isSuccess()) {
                        returnInfo.getData().toPayReq().appId = "YOUR_WECHAT_APP_ID";
                        WeChatPayManager.getInstance(VipActivity.this).weChatPay(returnInfo.getData().toPayReq());
                    } else {
                        // On prepay failure the server's message is shown and no payment screen
                        // opens.
                        Toast.makeText(VipActivity.this, returnInfo.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    @Override
    public void onPayResult(PayResult payResult) {
        // The status is compared as a string; TextUtils.equals treats a null status as unequal, so
        // it falls to the failure branch.
        String resultStatus = payResult.getResultStatus();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // "9000" is handled as success: the account is refreshed and confirming the dialog closes
        // the screen.
        if (TextUtils.equals(resultStatus, "9000")) {
            builder.setMessage(R.string.text_congratulations).setPositiveButton(R.string.btn_ok, new DialogInterface
                    .OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            AccountManager.getInstance(this).updateMyInfo();
        } else if (TextUtils.equals(resultStatus, "8000")) {
            // "8000" shows a still-confirming message and leaves the screen open without
            // refreshing account info.
            builder.setMessage(R.string.text_pay_result_confirming).setPositiveButton(R.string.btn_ok, new DialogInterface
                    .OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else {
            // Any other status, null included, reports failure with the result's memo inserted
            // into the message.
            builder.setMessage(getString(R.string.text_pay_result_failed, payResult.getMemo())).setPositiveButton(R
                    .string.btn_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        builder.create().show();
    }
}
