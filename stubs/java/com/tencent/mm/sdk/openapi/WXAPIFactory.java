// Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory. WeChat's cashier is not reachable here:
// as WeChat does, sendReq hands its answer to the app's <package>.wxapi.WXPayEntryActivity, whose handleIntent
// gives it to the event handler. The answer is "cancelled" (errCode -2) unless a test has called
// setPaidForTest(true), then "paid" (errCode 0). Before a paid answer it sends WeChat's notice of the paid
// trade, a POST of the PayReq's prepayId to the app's backend (AbsManager.getBaseUrl()), on a worker thread.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.aldezo.base.manager.AbsManager;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class WXAPIFactory {

    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";

    private static volatile boolean paid;

    /**
     * Test-only: makes the next payments succeed (true) or be cancelled (false, the default).
     */
    public static void setPaidForTest(boolean paid) {
        WXAPIFactory.paid = paid;
    }

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                // Always true and the appId is ignored in this stub. The WeChat SDK's registerApp
                // registers the id with WeChat and can return false.
                return true;
            }

            @Override
            public boolean sendReq(final BaseReq req) {
                final boolean paidNow = paid;
                final Handler main = new Handler(Looper.getMainLooper());
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (paidNow) {
                            notifyPaid(((PayReq) req).prepayId);
                        }
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                context.startActivity(new Intent()
                                        .setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
                                        .putExtra(EXTRA_ERR_CODE, paidNow ? 0 : -2)
                                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            }
                        });
                    }
                }, "WXAPI").start();
                // Always true in this stub. The WeChat SDK's sendReq returns false when the
                // request cannot be handed to WeChat.
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                BaseResp resp = new BaseResp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
                handler.onResp(resp);
                return true;
            }
        };
    }

    private static void notifyPaid(String prepayId) {
        try {
            new OkHttpClient().newCall(new Request.Builder().url(AbsManager.getBaseUrl() + "/rest/pay/notify")
                    .post(new FormBody.Builder().add("prepayid", prepayId).build()).build()).execute().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
