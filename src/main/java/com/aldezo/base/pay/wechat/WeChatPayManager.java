/*
 * Pays through WeChat in two steps. The server is asked for a prepay order, the PrePayParams in
 * its reply are turned into a PayReq, and WeChat is launched with weChatPay. Shop orders launch
 * WeChat automatically inside PrePayCallback, while VIP prepay only returns the params, so the
 * caller must call weChatPay itself. The final result is reported as a local broadcast, and
 * weChatPay sends code -1 itself when WeChat refuses the request.
 */
package com.aldezo.base.pay.wechat;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.aldezo.base.framework.request.HttpMethodEnum;
import com.aldezo.base.framework.request.RequestManager;
import com.aldezo.base.framework.request.RequestParams;
import com.aldezo.base.manager.AbsManager;
import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.manager.RequestCallback;
import com.aldezo.base.module.ReturnInfo;
import com.aldezo.base.module.User;
import com.aldezo.base.pay.PayBodyParams;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付：服务器下预支付单，再交给微信 SDK。
 * 支付结果以本地广播 {@link #ACTION_PAY_RESULT} 发出，int extra "code": 0 成功
 */
public class WeChatPayManager extends AbsManager {

    /**
     * Action of the local broadcast that carries the payment result.
     */
    public static final String ACTION_PAY_RESULT = "com.aldezo.base.vip_wechat_pay_result";

    private static WeChatPayManager sManager = null;

    public static synchronized WeChatPayManager getInstance(Context context) {
        if (sManager == null) {
            sManager = new WeChatPayManager(context.getApplicationContext());
        }
        return sManager;
    }

    private WeChatPayManager(Context context) {
        super(context);
    }

    /**
     * 为商城订单下预支付单，成功后直接调起微信支付
     */
    public void prePayShop(String order_code, final RequestCallback<PrePayParams> callback)
            throws AccountManager.NotLoginException {
        // Gets the logged-in user that supplies user_id, and may end the call with the declared
        // NotLoginException.
        User me = checkUser();
        RequestParams params = new RequestParams(getBaseUrl() + "/rest/pay/wechat-prepay-shop", HttpMethodEnum.POST);
        params.addParams("user_id", me.id);
        params.addParams("order_code", order_code);
        // payNow = true, so WeChat is launched as soon as a valid prepay arrives.
        sendRequest(params, new PrePayCallback(callback, true));
    }

    /**
     * @param total_fee 金额，分
     */
    public void prePayVip(int total_fee, PayBodyParams payBody, String body, RequestCallback<PrePayParams> callback) {
        RequestParams params = new RequestParams(getBaseUrl() + "/rest/pay/wechat-prepay-vip", HttpMethodEnum.POST);
        params.addParams("user_id", payBody.user_id);
        params.addParams("total_fee", total_fee);
        params.addParams("body", body);
        params.addParams("attach", payBody.toJsonString());
        // payNow = false, so the caller launches payment with toPayReq and weChatPay.
        sendRequest(params, new PrePayCallback(callback, false));
    }

    public void weChatPay(PayReq req) {
        // The API is created and registered with the appId of the request itself.
        IWXAPI api = WXAPIFactory.createWXAPI(getContext(), req.appId);
        api.registerApp(req.appId);
        if (!api.sendReq(req)) {
            // 微信没有接收这次支付
            LocalBroadcastManager.getInstance(getContext())
                    .sendBroadcast(new Intent(ACTION_PAY_RESULT).putExtra("code", -1));
        }
    }

    /**
     * Parses the prepay reply and optionally pays before telling the caller.
     */
    private class PrePayCallback implements RequestManager.OnRequestCallback {
        private RequestCallback<PrePayParams> callback;
        private boolean payNow;

        PrePayCallback(RequestCallback<PrePayParams> callback, boolean payNow) {
            this.callback = callback;
            this.payNow = payNow;
        }

        @Override
        public void onCallback(String result, String requestId) {
            ReturnInfo<PrePayParams> returnInfo = getGson().fromJson(result, new TypeToken<ReturnInfo<PrePayParams>>() {
            }.getType());
            // Pays only on success with data present. The caller's callback runs in every case,
            // after the payment launch.
            if (payNow && returnInfo.isSuccess() && returnInfo.getData() != null) {
                weChatPay(returnInfo.getData().toPayReq());
            }
            callback.callback(returnInfo, requestId);
        }
    }

    /**
     * 服务器返回的预支付参数，字段同微信 APP 支付
     */
    public static class PrePayParams {
        /**
         * Field names match the server's JSON keys as written.
         */
        public String appid;
        public String partnerid;
        public String prepayid;
        /**
         * "package" is a reserved word in Java, so the JSON key is mapped onto packageValue.
         */
        @SerializedName("package")
        public String packageValue;
        public String noncestr;
        public String timestamp;
        public String sign;

        /**
         * transient, so Gson neither writes nor reads it.
         */
        private transient PayReq mPayReq;

        /**
         * @return 同一个 PayReq，调用者可以在支付前改它的字段
         */
        public PayReq toPayReq() {
            // Built once and cached. Later calls return the same object, so field changes made
            // after the first call are not picked up.
            if (mPayReq == null) {
                mPayReq = new PayReq();
                mPayReq.appId = appid;
                mPayReq.partnerId = partnerid;
                mPayReq.prepayId = prepayid;
                mPayReq.packageValue = packageValue;
                mPayReq.nonceStr = noncestr;
                mPayReq.timeStamp = timestamp;
                mPayReq.sign = sign;
            }
            return mPayReq;
        }
    }
}
