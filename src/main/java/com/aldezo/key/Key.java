/*
 * Reads the user id and API key of two video accounts, one for free content and one for paid
 * content, from string resources through the given Context.
 */
package com.aldezo.key;

import android.content.Context;

import com.aldezo.base.R;

/**
 * CC 视频账号。免费视频和 VIP 视频在两个 CC 账号下；账号写在字符串资源里（这里是占位值）
 */
public class Key {

    public static String getCcFreeUserId(Context context) {
        return context.getString(R.string.cc_free_user_id);
    }

    public static String getCcFreeApiKey(Context context) {
        return context.getString(R.string.cc_free_api_key);
    }

    public static String getCcPayedUserId(Context context) {
        return context.getString(R.string.cc_payed_user_id);
    }

    public static String getCcPayedApiKey(Context context) {
        return context.getString(R.string.cc_payed_api_key);
    }
}
