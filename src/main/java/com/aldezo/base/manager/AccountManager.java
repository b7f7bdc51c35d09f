package com.aldezo.base.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.aldezo.base.framework.request.HttpMethodEnum;
import com.aldezo.base.framework.request.RequestManager;
import com.aldezo.base.framework.request.RequestParams;
import com.aldezo.base.module.ReturnInfo;
import com.aldezo.base.module.UnreadInfo;
import com.aldezo.base.module.User;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前登录用户的管理器：手机号 + 短信验证码登录，用户信息保存在 SharedPreferences 中，重启后仍然有效
 */
public class AccountManager extends AbsManager {

    private static final String SP_ACCOUNT = "sp_account";
    private static final String KEY_ME = "me";

    private static final String URL_LOGIN = "/rest/user/login";
    private static final String URL_LOGOUT = "/rest/user/logout";
    private static final String URL_USER_INFO = "/rest/user/get-user-info";
    private static final String URL_DEVICE_TOKEN = "/rest/user/update-device-token";
    private static final String URL_FOLLOW = "/rest/user-follow/post-follow";
    private static final String URL_CANCEL_FOLLOW = "/rest/user-follow/del-follow";
    private static final String URL_UNREAD_COUNT = "/rest/user/get-unread-count";
    private static final String URL_UPDATE_NOTIFY = "/rest/user/update-notify";

    private static AccountManager sManager = null;

    /**
     * The application context is kept so no Activity is held by the singleton. Only the first
     * caller's context is used.
     */
    public static synchronized AccountManager getInstance(Context context) {
        if (sManager == null) {
            sManager = new AccountManager(context.getApplicationContext());
        }
        return sManager;
    }

    private SharedPreferences mSp;
    private User mMe = null;
    private List<OnUserChangeListener> mListenerList = new ArrayList<>();

    private AccountManager(Context context) {
        super(context);
        mSp = context.getSharedPreferences(SP_ACCOUNT, Context.MODE_PRIVATE);
        // The last logged-in user is restored at startup. Unreadable JSON is removed so later
        // starts do not fail on it again, and mMe stays null.
        String json = mSp.getString(KEY_ME, null);
        if (!TextUtils.isEmpty(json)) {
            try {
                mMe = getGson().fromJson(json, User.class);
            } catch (Exception e) {
                e.printStackTrace();
                mSp.edit().remove(KEY_ME).apply();
            }
        }
    }

    public User getMe() {
        return mMe;
    }

    public boolean hasUser() {
        return mMe != null;
    }

    public boolean isVip() {
        return mMe != null && mMe.isVip();
    }

    public boolean isMyself(User user) {
        // Both users must be non-null, and only their ids are compared.
        return mMe != null && user != null && mMe.id == user.id;
    }

    @Override
    public User checkUser() throws NotLoginException {
        if (mMe == null) {
            throw new NotLoginException("no user logged in");
        }
        return mMe;
    }

    /**
     * 用手机号和短信验证码登录，验证码由 {@link SmsManager#askForSms} 请服务器发送，由服务器校验
     *
     * @return false 没有填验证码，没有发出请求
     */
    public boolean login(String phone_number, String code, final RequestCallback<User> callback) {
        // When the check fails, nothing is sent and the callback is never called.
        if (!SmsManager.getInstance(getContext()).checkCode(phone_number, code)) {
            return false;
        }
        RequestParams params = new RequestParams(getBaseUrl() + URL_LOGIN, HttpMethodEnum.POST);
        params.addParams("phone_number", phone_number);
        params.addParams("code", code);
        sendRequest(params, new RequestManager.OnRequestCallback() {
            @Override
            public void onCallback(String result, String requestId) {
                ReturnInfo<User> returnInfo = parseUser(result);
                // Only a successful response carrying a user replaces the stored user. The
                // callback is called for every response.
                if (returnInfo.isSuccess() && returnInfo.getData() != null) {
                    setMe(returnInfo.getData());
                    // Iterating over a copy lets a listener unregister while it is being notified.
                    for (OnUserChangeListener listener : new ArrayList<>(mListenerList)) {
                        listener.onUserChanged(mMe, true);
                    }
                }
                callback.callback(returnInfo, requestId);
            }
        });
        return true;
    }

    public void logout() {
        if (mMe == null) {
            return;
        }
        // The logout request is sent without a callback. Local state is cleared at once without
        // waiting for the server.
        RequestParams params = new RequestParams(getBaseUrl() + URL_LOGOUT, HttpMethodEnum.GET);
        params.addParams("user_id", mMe.id);
        sendRequest(params, null);

        // Local data is reset before listeners hear of the logout.
        RealmManager.getInstance(getContext()).reset();
        mMe = null;
        mSp.edit().remove(KEY_ME).apply();
        for (OnUserChangeListener listener : new ArrayList<>(mListenerList)) {
            listener.onUserLogout();
        }
    }

    public void updateMyInfo() {
        updateMyInfo(null);
    }

    /**
     * 从服务器刷新当前用户的信息，没有登录时什么也不做
     */
    public void updateMyInfo(final RequestCallback<User> callback) {
        if (mMe == null) {
            return;
        }
        RequestParams params = new RequestParams(getBaseUrl() + URL_USER_INFO, HttpMethodEnum.GET);
        params.addParams("user_id", mMe.id);
        // Both ids are the same because the user is asking about itself.
        params.addParams("my_id", mMe.id);
        sendRequest(params, new UserInfoCallback(callback));
    }

    /**
     * callback must not be null, because RawCallback calls it without checking.
     */
    public void updateDeviceToken(String device_token, final RequestCallback callback) {
        if (mMe == null) {
            return;
        }
        RequestParams params = new RequestParams(getBaseUrl() + URL_DEVICE_TOKEN, HttpMethodEnum.POST);
        params.addParams("user_id", mMe.id);
        params.addParams("device_token", device_token);
        params.addParams("platform", 1);
        sendRequest(params, new RawCallback(callback));
    }

    public void follow(long userId) throws NotLoginException {
        sendFollow(URL_FOLLOW, userId);
    }

    public void cancelFollow(long userId) throws NotLoginException {
        sendFollow(URL_CANCEL_FOLLOW, userId);
    }

    private void sendFollow(String path, long userId) throws NotLoginException {
        // This throws NotLoginException before any request is built.
        User me = checkUser();
        RequestParams params = new RequestParams(getBaseUrl() + path, HttpMethodEnum.POST);
        params.addParams("user_id", me.id);
        params.addParams("follow_user_id", userId);
        sendRequest(params, new RequestManager.OnRequestCallback() {
            @Override
            public void onCallback(String result, String requestId) {
                ReturnInfo returnInfo = getGson().fromJson(result, ReturnInfo.class);
                if (returnInfo != null && returnInfo.isSuccess()) {
                    // 关注数变了
                    updateMyInfo();
                }
            }
        });
    }

    public void getUnreadCount(final RequestCallback<UnreadInfo> callback) {
        if (mMe == null) {
            return;
        }
        RequestParams params = new RequestParams(getBaseUrl() + URL_UNREAD_COUNT, HttpMethodEnum.GET);
        params.addParams("user_id", mMe.id);
        sendRequest(params, new RequestManager.OnRequestCallback() {
            @Override
            public void onCallback(String result, String requestId) {
                if (callback != null) {
                    callback.callback(getGson().<ReturnInfo<UnreadInfo>>fromJson(result,
                            new TypeToken<ReturnInfo<UnreadInfo>>() {}.getType()), requestId);
                }
            }
        });
    }

    public void updateUserMainNotify(boolean show, RequestCallback<User> callback) {
        updateNotify("main", show, callback);
    }

    public void updateUserInvitedNotify(boolean show, RequestCallback<User> callback) {
        updateNotify("invited", show, callback);
    }

    public void updateUserCourseCommentNotify(boolean show, RequestCallback<User> callback) {
        updateNotify("course_comment", show, callback);
    }

    public void updateUserCommentNotify(boolean show, RequestCallback<User> callback) {
        updateNotify("comment", show, callback);
    }

    public void updateUserSupportNotify(boolean show, RequestCallback<User> callback) {
        updateNotify("support", show, callback);
    }

    /**
     * @param notify_type 通知类型：main, invited, course_comment, comment, support
     */
    private void updateNotify(final String notify_type, boolean show, final RequestCallback<User> callback) {
        if (mMe == null) {
            return;
        }
        // 1 turns the notification on and 2 turns it off. The same value is stored locally on
        // success.
        final int value = show ? 1 : 2;
        RequestParams params = new RequestParams(getBaseUrl() + URL_UPDATE_NOTIFY, HttpMethodEnum.POST);
        params.addParams("user_id", mMe.id);
        params.addParams("notify_type", notify_type);
        params.addParams("value", value);
        sendRequest(params, new RequestManager.OnRequestCallback() {
            @Override
            public void onCallback(String result, String requestId) {
                ReturnInfo<User> returnInfo = parseUser(result);
                // 只改这次请求的开关, 同时发出的几个请求不会互相覆盖
                if (returnInfo.isSuccess() && mMe != null) {
                    switch (notify_type) {
                        case "main": mMe.main_notify = value; break;
                        case "invited": mMe.invited_notify = value; break;
                        case "course_comment": mMe.course_comment_notify = value; break;
                        case "comment": mMe.comment_notify = value; break;
                        case "support": mMe.support_notify = value; break;
                    }
                    // Saving again keeps the stored copy in step with the changed switch.
                    setMe(mMe);
                }
                if (callback != null) {
                    callback.callback(returnInfo, requestId);
                }
            }
        });
    }

    public void registerOnUserChangeListener(OnUserChangeListener listener) {
        // Registering the same listener twice has no effect.
        if (!mListenerList.contains(listener)) {
            mListenerList.add(listener);
        }
    }

    public void unregisterOnUserChangeListener(OnUserChangeListener listener) {
        mListenerList.remove(listener);
    }

    private ReturnInfo<User> parseUser(String json) {
        return getGson().fromJson(json, new TypeToken<ReturnInfo<User>>() {}.getType());
    }

    private void setMe(User user) {
        mMe = user;
        mSp.edit().putString(KEY_ME, getGson().toJson(user)).apply();
    }

    /**
     * 收到当前用户的新信息：保存并通知
     */
    private class UserInfoCallback implements RequestManager.OnRequestCallback {
        private RequestCallback<User> callback;

        UserInfoCallback(RequestCallback<User> callback) {
            this.callback = callback;
        }

        @Override
        public void onCallback(String result, String requestId) {
            ReturnInfo<User> returnInfo = parseUser(result);
            User user = returnInfo.getData();
            // A response about a different user is not stored, for example when the account
            // changed while the request was running.
            if (returnInfo.isSuccess() && user != null && isMyself(user)) {
                // When the response has no token_value, the previous one is kept so the stored
                // user does not lose it.
                if (TextUtils.isEmpty(user.token_value)) {
                    user.token_value = mMe.token_value;
                }
                setMe(user);
                for (OnUserChangeListener listener : new ArrayList<>(mListenerList)) {
                    // Listeners hear onUserInfoChanged here, not onUserChanged.
                    listener.onUserInfoChanged(mMe);
                }
            }
            if (callback != null) {
                callback.callback(returnInfo, requestId);
            }
        }
    }

    private class RawCallback implements RequestManager.OnRequestCallback {
        private RequestCallback callback;

        RawCallback(RequestCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onCallback(String result, String requestId) {
            callback.callback(getGson().fromJson(result, ReturnInfo.class), requestId);
        }
    }

    public static class NotLoginException extends Exception {
        public NotLoginException(String message) {
            super(message);
        }
    }

    /**
     * onUserChanged is called with onLine true after a login. onUserLogout is called after mMe and
     * the stored user are cleared.
     */
    public interface OnUserChangeListener {
        /**
         * 登录了一个用户
         */
        void onUserChanged(User user, boolean onLine);

        /**
         * 当前用户的信息更新了
         */
        void onUserInfoChanged(User user);

        void onUserLogout();
    }
}
