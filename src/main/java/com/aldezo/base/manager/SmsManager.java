/*
 * Requests a phone verification code from the server and checks locally that a code was entered. A
 * single lazily created instance is shared. askForSms sends the phone number as a GET request and
 * passes the parsed ReturnInfo and request id to the caller, while checkCode never contacts the
 * server.
 */
package com.aldezo.base.manager;

import android.content.Context;
import android.text.TextUtils;

import com.aldezo.base.framework.request.HttpMethodEnum;
import com.aldezo.base.framework.request.RequestManager;
import com.aldezo.base.framework.request.RequestParams;
import com.aldezo.base.module.ReturnInfo;

/**
 * 用于 获取验证码
 *
 */
public class SmsManager extends AbsManager {

    private static SmsManager sManager = null;

    public synchronized static SmsManager getInstance(Context context) {
        if (sManager == null) {
            // The application context is stored rather than the caller's, so the cached instance
            // never holds on to an activity.
            sManager = new SmsManager(context.getApplicationContext());
        }
        return sManager;
    }

    private SmsManager(Context context) {
        super(context);
    }

    /**
     * 发送短信，验证码由服务器生成并发给该手机号
     *
     * @param phone_number
     * @param callback
     */
    public void askForSms(String phone_number, final RequestCallback callback) {
        RequestParams params = new RequestParams(getBaseUrl() + "/rest/user/send-phone-verify-code"
                , HttpMethodEnum.GET);
        params.addParams("phone_number", phone_number);
        RequestManager.getInstance(getContext()).sendRequest(params, new RequestManager.OnRequestCallback() {
            @Override
            public void onCallback(String response, String requestId) {
                // The body is parsed before the null check, so a response is decoded even when no
                // callback was given.
                ReturnInfo info = getGson().fromJson(response, ReturnInfo.class);
                if (callback != null) {
                    callback.callback(info, requestId);
                }
            }
        });
    }

    /**
     * 验证码由服务器在登录时校验并作废，这里只看是否填了验证码
     */
    public boolean checkCode(String phone_number, String code) {
        // Null and "" both give false, and any other string passes, e.g. "0" returns true;
        // phone_number does not affect the result.
        return !TextUtils.isEmpty(code);
    }


}
