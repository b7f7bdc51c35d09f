/*
 * Calls the user REST endpoints for other users: profile, follow and fan lists, and studio
 * subscription. Each method builds RequestParams under getBaseUrl() and passes an
 * OnRequestCallback to sendRequest. That callback parses the JSON result with Gson into ReturnInfo
 * and forwards it, with the requestId, to the caller's RequestCallback. Subscribe and unsubscribe
 * share sendSubscription and differ only in the path.
 */
package com.aldezo.base.manager;

import android.content.Context;

import com.aldezo.base.framework.request.HttpMethodEnum;
import com.aldezo.base.framework.request.RequestManager;
import com.aldezo.base.framework.request.RequestParams;
import com.aldezo.base.module.DisplayUser;
import com.aldezo.base.module.ReturnInfo;
import com.aldezo.base.module.User;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 其他用户：用户信息、关注和粉丝列表、订阅画室
 */
public class UserManager extends AbsManager {

    private static UserManager sManager = null;

    /**
     * Lazy singleton bound to the application context, synchronized so that concurrent first calls
     * share one instance.
     */
    public static synchronized UserManager getInstance(Context context) {
        if (sManager == null) {
            sManager = new UserManager(context.getApplicationContext());
        }
        return sManager;
    }

    private UserManager(Context context) {
        super(context);
    }

    public void getUserInfo(long user_id, final RequestCallback<User> callback) {
        // The current account may be absent. In that case my_id is sent as 0 rather than skipping
        // the request.
        User me = AccountManager.getInstance(getContext()).getMe();
        RequestParams params = new RequestParams(getBaseUrl() + "/rest/user/get-user-info", HttpMethodEnum.GET);
        params.addParams("user_id", user_id);
        params.addParams("my_id", me != null ? me.id : 0);
        sendRequest(params, new RequestManager.OnRequestCallback() {
            @Override
            public void onCallback(String result, String requestId) {
                // The anonymous TypeToken subclass keeps the generic type at runtime, so Gson
                // builds a User inside ReturnInfo. Passing ReturnInfo.class would leave the data
                // untyped.
                ReturnInfo<User> returnInfo = getGson().fromJson(result, new TypeToken<ReturnInfo<User>>() {
                }.getType());
                callback.callback(returnInfo, requestId);
            }
        });
    }

    /**
     * @param type 1 关注, 2 粉丝
     */
    public void getFollowFansList(long user_id, long last_id, int limit, int type,
                                  final RequestCallback<List<DisplayUser>> callback) {
        // Paged by the last_id cursor and limit. All four values go to the server unchanged, and
        // no paging state is kept here.
        RequestParams params = new RequestParams(getBaseUrl() + "/rest/user-follow/get-follow-list", HttpMethodEnum.GET);
        params.addParams("user_id", user_id);
        params.addParams("last_id", last_id);
        params.addParams("limit", limit);
        params.addParams("type", type);
        sendRequest(params, new RequestManager.OnRequestCallback() {
            @Override
            public void onCallback(String result, String requestId) {
                // The TypeToken carries List<DisplayUser>, so each element is parsed as
                // DisplayUser and not as a map.
                ReturnInfo<List<DisplayUser>> returnInfo = getGson().fromJson(result,
                        new TypeToken<ReturnInfo<List<DisplayUser>>>() {
                        }.getType());
                callback.callback(returnInfo, requestId);
            }
        });
    }

    /**
     * Subscribe and unsubscribe use a raw RequestCallback because the result's data is not read.
     */
    public void subscribeUser(long user_id, long studio_id, RequestCallback callback) {
        sendSubscription("/rest/subscription/post-subscription", user_id, studio_id, callback);
    }

    public void unsubscribeUser(long user_id, long studio_id, RequestCallback callback) {
        sendSubscription("/rest/subscription/del-subscription", user_id, studio_id, callback);
    }

    /**
     * POSTs user_id and studio_id to the given path. The result is parsed with the raw ReturnInfo
     * class, so any data in it stays untyped.
     */
    private void sendSubscription(String path, long user_id, long studio_id, final RequestCallback callback) {
        RequestParams params = new RequestParams(getBaseUrl() + path, HttpMethodEnum.POST);
        params.addParams("user_id", user_id);
        params.addParams("studio_id", studio_id);
        sendRequest(params, new RequestManager.OnRequestCallback() {
            @Override
            public void onCallback(String result, String requestId) {
                callback.callback(getGson().fromJson(result, ReturnInfo.class), requestId);
            }
        });
    }
}
