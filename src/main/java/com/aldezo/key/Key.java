package com.aldezo.key;

import android.content.Context;

/**
 * CC 视频账号。免费视频和 VIP 视频在两个 CC 账号下；这里是占位值，发布时换成真实的账号
 */
public class Key {

    private static final String CC_FREE_USER_ID = "YOUR_CC_USER_ID";
    private static final String CC_FREE_API_KEY = "YOUR_CC_API_KEY";
    private static final String CC_PAYED_USER_ID = "YOUR_CC_PAYED_USER_ID";
    private static final String CC_PAYED_API_KEY = "YOUR_CC_PAYED_API_KEY";

    public static String getCcFreeUserId(Context context) {
        return CC_FREE_USER_ID;
    }

    public static String getCcFreeApiKey(Context context) {
        return CC_FREE_API_KEY;
    }

    public static String getCcPayedUserId(Context context) {
        return CC_PAYED_USER_ID;
    }

    public static String getCcPayedApiKey(Context context) {
        return CC_PAYED_API_KEY;
    }
}
