/*
 * Shared base for managers. It holds the context each manager was built with and gives common
 * access to the server base URL, a single shared Gson, the logged-in user check, and request
 * sending through the request manager. init and reset do nothing here and are left for subclasses.
 */
package com.aldezo.base.manager;

import android.content.Context;

import com.aldezo.base.framework.request.RequestManager;
import com.aldezo.base.framework.request.RequestParams;
import com.aldezo.base.module.User;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * 所有管理器的基类
 */
public abstract class AbsManager {

    /** 服务器地址的系统属性，未设置时使用本机 */
    public static final String PROPERTY_BASE_URL = "meishuquan.base_url";
    private static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080";

    private static Gson sGson = null;

    private Context mContext;

    protected AbsManager(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * @return scheme://host[:port]，末尾没有 "/"
     */
    public static String getBaseUrl() {
        // A value set through the system property is returned unchanged, so it has to follow the
        // same form without a trailing slash.
        return System.getProperty(PROPERTY_BASE_URL, DEFAULT_BASE_URL);
    }

    /**
     * Built lazily once under the class lock and then shared; every date is parsed and written in
     * this single pattern.
     */
    public static synchronized Gson getGson() {
        if (sGson == null) {
            sGson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        }
        return sGson;
    }

    /**
     * @return 当前登录的用户
     * @throws AccountManager.NotLoginException 没有用户登录
     */
    protected User checkUser() throws AccountManager.NotLoginException {
        // Delegates to the account manager, which throws when nobody is logged in.
        return AccountManager.getInstance(getContext()).checkUser();
    }

    public String sendRequest(RequestParams params, RequestManager.OnRequestCallback callback) {
        return RequestManager.getInstance(getContext()).sendRequest(params, callback);
    }

    protected void init() {
    }

    protected void reset() {
    }
}
