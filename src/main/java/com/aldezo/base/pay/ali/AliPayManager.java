/*
 * Pays through Alipay in two steps. The server is asked to sign an order, and the returned order
 * string is handed to the Alipay PayTask on a new thread, because PayTask blocks. Every outcome,
 * including not being logged in and a server rejection, goes to the listener through notifyResult.
 * notifyResult posts to the main looper, so callers always receive a PayResult on the UI thread.
 * Failures before the SDK step are made into a PayResult with status 4000.
 */
package com.aldezo.base.pay.ali;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.aldezo.base.framework.request.HttpMethodEnum;
import com.aldezo.base.framework.request.RequestManager;
import com.aldezo.base.framework.request.RequestParams;
import com.aldezo.base.manager.AbsManager;
import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.module.ReturnInfo;
import com.aldezo.base.module.User;
import com.alipay.sdk.app.PayTask;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付宝支付：服务器签名订单，再交给支付宝 SDK
 */
public class AliPayManager extends AbsManager {

    /**
     * Status given to failures created locally, which is the Alipay failure code.
     */
    private static final String RESULT_FAILED = "4000";

    private static AliPayManager sManager = null;

    public static synchronized AliPayManager getInstance(Context context) {
        if (sManager == null) {
            sManager = new AliPayManager(context.getApplicationContext());
        }
        return sManager;
    }

    /**
     * Handler on the main looper, so listener calls land on the UI thread whatever thread produced
     * them.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private AliPayManager(Context context) {
        super(context);
    }

    /**
     * 购买 VIP
     */
    public void aliPay(Activity activity, String subject, String body, String price, int type, OnPayResultListener listener) {
        // VIP purchase sends an empty out_trade_no because there is no shop order.
        aliPay(activity, subject, body, price, "", type, listener);
    }

    /**
     * @param order_code 商城订单号，购买 VIP 时为空
     * @param type       1 VIP, 2 商城
     */
    public void aliPay(final Activity activity, String subject, String body, String price, String order_code, int type,
                       final OnPayResultListener listener) {
        User me = AccountManager.getInstance(getContext()).getMe();
        // Without a logged-in user, no request is sent and the listener gets a failure with memo
        // "not login".
        if (me == null) {
            notifyResult(listener, failed("not login"));
            return;
        }
        RequestParams params = new RequestParams(getBaseUrl() + "/rest/pay/alipay-sign", HttpMethodEnum.POST);
        params.addParams("user_id", me.id);
        params.addParams("subject", subject);
        params.addParams("body", body);
        // The price is passed through as the caller's string, with no formatting or checks here.
        params.addParams("total_fee", price);
        params.addParams("out_trade_no", order_code);
        params.addParams("type", type);
        sendRequest(params, new RequestManager.OnRequestCallback() {
            @Override
            public void onCallback(String result, String requestId) {
                ReturnInfo<SignedOrder> returnInfo = getGson().fromJson(result, new TypeToken<ReturnInfo<SignedOrder>>() {
                }.getType());
                // A failure flag or a missing data object is reported with the server's message as
                // the memo.
                if (!returnInfo.isSuccess() || returnInfo.getData() == null) {
                    notifyResult(listener, failed(returnInfo.getMessage()));
                    return;
                }
                final String orderString = returnInfo.getData().order_string;
                // PayTask 会阻塞，不能在主线程调用
                new Thread() {
                    @Override
                    public void run() {
                        // payV2 blocks until the Alipay flow ends, then returns the raw result map
                        // that PayResult reads.
                        Map<String, String> raw = new PayTask(activity).payV2(orderString, true);
                        notifyResult(listener, new PayResult(raw));
                    }
                }.start();
            }
        });
    }

    /**
     * Builds a map with the keys PayResult reads. The "result" key is left out, so that field
     * stays null.
     */
    private PayResult failed(String memo) {
        Map<String, String> raw = new HashMap<>();
        raw.put("resultStatus", RESULT_FAILED);
        raw.put("memo", memo);
        return new PayResult(raw);
    }

    private void notifyResult(final OnPayResultListener listener, final PayResult result) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onPayResult(result);
            }
        });
    }

    /**
     * Filled by Gson from the signing response's data.
     */
    private static class SignedOrder {
        String order_string;
    }

    public interface OnPayResultListener {
        void onPayResult(PayResult payResult);
    }
}
