/*
 * Takes the intent WeChat opens with a payment result and lets the WeChat API dispatch it to this
 * handler. It then closes at once. onResp puts the response's errCode in the extra "code" of an
 * app-local ACTION_PAY_RESULT broadcast, for whichever screen listens for it.
 */
package com.aldezo.meishuquan.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.aldezo.base.pay.wechat.WeChatPayManager;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果：把结果码广播给等待支付结果的界面
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
        // Finishes inside onCreate, so no layout ever shows.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        LocalBroadcastManager.getInstance(this)
                .sendBroadcast(new Intent(WeChatPayManager.ACTION_PAY_RESULT).putExtra("code", resp.errCode));
    }
}
