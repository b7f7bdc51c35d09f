/*
 * Builds the query string for a broadcast test push and only writes it to the verbose log; no
 * request is sent.
 */
package com.aldezo.base;

import android.content.Context;

import com.aldezo.base.utils.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 友盟推送的测试消息：只组装并记录到日志，不发往友盟服务器
 */
public class Test {

    private static final String TAG = Test.class.getSimpleName();

    public void sendMessage(Context context, String appKey) throws UnsupportedEncodingException {
        // Each free-form value is URL-encoded. UTF-8 is always available on the platform, so the
        // declared exception comes only from the encode signature.
        String query = "appkey=" + URLEncoder.encode(appKey, "UTF-8")
                + "&timestamp=" + System.currentTimeMillis()
                + "&type=broadcast"
                + "&package=" + URLEncoder.encode(context.getPackageName(), "UTF-8")
                + "&text=" + URLEncoder.encode("test", "UTF-8");
        Log.v(TAG, "sendMessage " + query);
    }
}
