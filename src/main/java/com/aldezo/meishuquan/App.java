/*
 * Runs process-wide setup once at application start: HTTP log level, Umeng analytics flags,
 * xUtils, a background Test message, the CC push engine, and the Umeng push agent with its
 * service, handlers and registration. The device token from push registration is kept in
 * mDeviceToken and sent to the account backend through registerToUmeng, right after registration
 * and again whenever AccountManager reports a user change. A token obtained before login therefore
 * still reaches the server once a user logs in.
 */
package com.aldezo.meishuquan;

import android.content.Context;
import android.support.multidex.MultiDexApplication;

import com.bokecc.sdk.mobile.push.DWPushEngine;
import com.bokecc.sdk.mobile.util.HttpUtil;
import com.aldezo.base.Test;
import com.aldezo.base.manager.AccountManager;
import com.aldezo.base.manager.RequestCallback;
import com.aldezo.base.module.ReturnInfo;
import com.aldezo.base.module.User;
import com.aldezo.base.push.PushManager;
import com.aldezo.base.push.PushMessageHandler;
import com.aldezo.base.push.PushMessageService;
import com.aldezo.base.push.PushNotificationManager;
import com.aldezo.base.utils.Log;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UHandler;
import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;

import java.io.UnsupportedEncodingException;

import org.xutils.x;

public class App extends MultiDexApplication {

    private static final String TAG = App.class.getSimpleName();

    private PushAgent mPushAgent;
    /**
     * Null until push registration succeeds; a user change before then skips the token upload.
     */
    private String mDeviceToken;

    @Override
    public void onCreate() {
        super.onCreate();

        /** 打印Log中的网络请求 */
        HttpUtil.LOG_LEVEL = HttpUtil.HttpLogLevel.DETAIL;

        MobclickAgent.setDebugMode(false);
        MobclickAgent.openActivityDurationTrack(false);

        x.Ext.init(this);
        x.Ext.setDebug(false);

        // sendMessage runs on its own thread so it does not hold up onCreate; an
        // UnsupportedEncodingException is only printed.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    new Test().sendMessage(App.this, "YOUR_UMENG_APP_KEY");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
        }.start();

        DWPushEngine.init(this, true, true);

        mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setDebugMode(false);
        // Each incoming message goes to PushManager and then to the notification manager; an
        // exception from either is printed and swallowed, so trackMsgClick below still records the
        // message.
        mPushAgent.setMessageHandler(new UHandler() {
            @Override
            public void handleMessage(Context context, UMessage msg) {
                try {
                    PushManager.getInstance(context).onMessage(msg);
                    PushNotificationManager.getInstance(context).showNotification(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                UTrack.getInstance(context).trackMsgClick(msg);
            }
        });

        mPushAgent.setPushIntentServiceClass(PushMessageService.class);
        mPushAgent.setMessageHandler(PushMessageHandler.getInstance());

        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                Log.v(TAG, "refreshDeviceTokenIfNeed mDeviceToken fromRemote=" + deviceToken);
                mDeviceToken = deviceToken;
                registerToUmeng(deviceToken);
            }

            @Override
            public void onFailure(String s, String s1) {

            }
        });

        AccountManager.getInstance(this).registerOnUserChangeListener(new AccountManager.OnUserChangeListener() {
            @Override
            public void onUserChanged(User user, boolean onLine) {
                // 登录后去掉下线通知，上传 device token
                PushNotificationManager.getInstance(App.this).dismissOfflineNotification();
                // Without a token there is nothing to upload yet; the registration callback sends
                // it when it arrives.
                if (mDeviceToken != null) {
                    registerToUmeng(mDeviceToken);
                }
            }

            @Override
            public void onUserInfoChanged(User user) {
            }

            @Override
            public void onUserLogout() {
            }
        });

    }

    /**
     * Refreshes the current user's info first and uploads the token from inside that callback, so
     * the token request always follows the profile request. Neither callback inspects its result,
     * so the token is sent even when the profile refresh reports failure, and token upload errors
     * are dropped.
     */
    private void registerToUmeng(final String device_token) {
        AccountManager.getInstance(this).updateMyInfo(new RequestCallback<User>() {
            @Override
            public void callback(ReturnInfo<User> info, String tag) {
                AccountManager.getInstance(App.this).updateDeviceToken(device_token, new RequestCallback() {
                    @Override
                    public void callback(ReturnInfo info, String tag) {
                    }
                });
            }
        });
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
