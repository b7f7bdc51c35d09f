/*
 * Process-wide HTTP client wrapper. sendRequest builds or takes a RequestParams, sends it
 * asynchronously through xUtils and hands the raw response string plus the request id to an
 * OnRequestCallback; on failure it builds a ReturnInfo error object, serializes it with Gson and
 * delivers that JSON through the same callback. The request id is returned at once, so callers can
 * match a later callback to its request. dispatchRequest, doGet and doPost do the same work
 * synchronously with OkHttp, returning the body string or null.
 */
package com.aldezo.base.framework.request;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.aldezo.base.manager.AbsManager;
import com.aldezo.base.module.OptionSettings;
import com.aldezo.base.module.ReturnInfo;
import com.aldezo.base.utils.Log;

import java.util.Map;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.xutils.common.Callback;
import org.xutils.x;

public class RequestManager extends AbsManager {
    private static final String TAG = RequestManager.class.getSimpleName();

    private static RequestManager sManager = null;
    /**
     * Lazily created under the class lock; only the application context is kept, so no activity is
     * held by the singleton.
     */
    public static synchronized RequestManager getInstance(Context context) {
        if (sManager == null) {
            sManager = new RequestManager(context.getApplicationContext());
        }
        return sManager;
    }

    private RequestManager(Context context) {
        super(context);
    }

    /**
     * Copies the map into a new RequestParams; a null map leaves the parameters empty.
     */
    public String sendRequest(String url, HttpMethodEnum methodEnum, Map<String, String> params, OnRequestCallback callback) {
        RequestParams requestParams = new RequestParams(url, methodEnum);
        requestParams.setParams(params);
        return sendRequest(requestParams, callback);
    }

    @Override
    public String sendRequest(final RequestParams params, final OnRequestCallback callback) {
        // One callback object serves both GET and POST, so success and failure reach the caller in
        // the same form.
        Callback.CommonCallback<String> commonCallback = new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.v(TAG, "response_onSuccess result=" + result);
                // A null callback makes the request fire-and-forget.
                if (callback != null) {
                    callback.onCallback(result, params.getRequestId());
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Builds a ReturnInfo holding only an OptionSettings with fixed error code, status
                // and message, then serializes it, so the caller parses a failure with the same
                // JSON handling as a server reply.
                OptionSettings optionSettings = new OptionSettings();
                optionSettings.errorCode = "-10086";
                optionSettings.message = "no data received from server";
                optionSettings.status = "-10086";
                ReturnInfo info = new ReturnInfo<>();
                info.setOption(optionSettings);

                Gson gson = new Gson();
                String json = gson.toJson(info);
                Log.v(TAG, "response_onError url is (" + params.getUrl() + ") method is (" + params.getMethod().name + ") and (" + params.getRequestId() + ") after handling empty response_String=" + json + " error is " + ex);
                ex.printStackTrace();
                if (callback != null) {
                    callback.onCallback(json, params.getRequestId());
                }
            }

            // Cancellation and completion are not forwarded, so a cancelled request never reaches
            // the caller's callback.
            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        };

        switch (params.getMethod()) {
            case GET:
                // For GET, params.getUrl() already carries the parameters as a query string, so no
                // separate parameters are added here.
                org.xutils.http.RequestParams getParams = new org.xutils.http.RequestParams(params.getUrl());
                Log.v(TAG, "request_get(" + params.getRequestId() + ")=" + params.getUrl());
                x.http().get(getParams, commonCallback);
                break;
            case POST:
                // For POST the URL is used as given and each map entry becomes a body parameter.
                org.xutils.http.RequestParams postParams = new org.xutils.http.RequestParams(params.getUrl());
                Map<String, String> map = params.getParams();
                if (map != null && !map.isEmpty()) {
                    Set<String> set = map.keySet();
                    for (String key : set) {
                        postParams.addBodyParameter(key, map.get(key));
                    }
                }
                Log.v(TAG, "request_post(" + params.getRequestId() + ")=" + params.getUrl() + " params=" + params.toString());
                x.http().post(postParams, commonCallback);
                break;
        }

        // Returned before any response arrives; the same id is later passed to the callback.
        return params.getRequestId();
    }

    /**
     * Synchronous counterpart to sendRequest: picks the OkHttp helper by method and returns its
     * body string, or null when the request failed.
     */
    private String dispatchRequest(RequestParams params) {
        String result = null;
        switch (params.getMethod()) {
            case GET:
                result = doGet(params);
                break;
            case POST:
                result = doPost(params);
                break;
        }
        return result;
    }

    // 注意，doGet(RequestParams params)里面请求的url,已经把参数放在url后面了,并没有body里面
    private String doGet(RequestParams params) {
        // A new OkHttpClient is built per call, and execute() blocks until the response arrives,
        // so the calling thread waits. The body is returned whatever the HTTP status; any
        // exception yields null.
        String url = params.getUrl();

        OkHttpClient okHttpClient = new OkHttpClient();
        Request req = new Request.Builder().url(url).get().build();

        String result = null;
        Log.v(TAG, "request_get(" + params.getRequestId() + ")=" + params.getUrl());
        try {
            Response response = okHttpClient.newCall(req).execute();
            result = response.body().string();
            Log.v(TAG, "response_get(" + params.getRequestId() + ")=" + result);
        } catch (Exception e) {
            e.printStackTrace();
            Log.v(TAG, "response_get exception (" + params.getRequestId() + ") exception=" + e.getLocalizedMessage());
            result = null;
        }
        return result;
    }

    private String doPost(RequestParams params) {
        OkHttpClient okHttpClient = new OkHttpClient();
        Request.Builder reqBuilder = new Request.Builder();

        Map<String, String> map = params.getParams();
        String paramsSb = null;
        // With a null map no body is attached, and OkHttp's builder then keeps its default GET
        // method.
        if (map != null) {
            // 方便做 json 的 logger 输出
            JsonObject jsonObject = new JsonObject();

            FormBody.Builder formBodyBuilder = new FormBody.Builder();

            Set<String> set = map.keySet();
            for (String key : set) {
                String value = map.get(key);
                // The JSON copy exists only for the log line and records a null value as JSON
                // null, while the form body receives an empty string instead.
                jsonObject.addProperty(key, value);
                if (value == null) {
                    value = "";
                }
                formBodyBuilder.addEncoded(key, value); // 使用addEncoded()才能把原来的内容不编码地传输过去
            }

            paramsSb = jsonObject.toString();
            RequestBody requestBody = formBodyBuilder.build();
            reqBuilder.post(requestBody);
        }
        String url = params.getUrl();
        // Unlike doGet, the URL here is the raw one, since parameters travel in the form body.
        Request request = reqBuilder.url(url).build();
        String result = null;
        Log.v(TAG, "request_post(" + params.getRequestId() + ")=" + params.getUrl() + " params=" + paramsSb);
        try {
            Response response = okHttpClient.newCall(request).execute();
            result = response.body().string();
            Log.v(TAG, "response_post(" + params.getRequestId() + ")=" + result);
        } catch (Exception e) {
            e.printStackTrace();
            Log.v(TAG, "response_post exception (" + params.getRequestId() + ") exception=" + e.getLocalizedMessage());
            result = null;
        }
        return result;
    }

    public interface OnRequestCallback {
        void onCallback(String result, String callbackId);
    }
}
