/*
 * Holds one request's URL, method and string parameters, with a random UUID id created at
 * construction that RequestManager uses to tag log lines and callbacks. Parameters go into a
 * lazily created map; typed addParams overloads turn values into strings first. getUrl turns the
 * parameters into a query string for GET requests.
 */
package com.aldezo.base.framework.request;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

public class RequestParams {
    private String requestId;
    private String url;
    private HttpMethodEnum method;
    private Map<String, String> params;

    public RequestParams(String url, HttpMethodEnum method) {
        // A fresh id per instance, so two requests to the same URL can still be told apart.
        this.requestId = UUID.randomUUID().toString();
        this.url = url;
        this.method = method;
    }

    /**
     * The map is created on first use, so getParams returns null until a parameter is set.
     */
    private void ensureParams() {
        if (params == null) {
            params = new HashMap<>();
        }
    }

    /**
     * Merges into the existing map rather than replacing it: repeated keys take the new value, and
     * a null argument still leaves an empty map behind.
     */
    public void setParams(Map<String, String> params) {
        ensureParams();
        if (params != null) {
            this.params.putAll(params);
        }
    }

    public void addParams(String key, String value) {
        ensureParams();
        params.put(key, value);
    }

    public void addParams(String key, boolean value) {
        // Plain string conversion: true becomes "true", 3 becomes "3", 1.5f becomes "1.5".
        addParams(key, "" + value);
    }

    public void addParams(String key, int value) {
        addParams(key, "" + value);
    }

    public void addParams(String key, long value) {
        addParams(key, "" + value);
    }

    public void addParams(String key, float value) {
        addParams(key, "" + value);
    }

    public String getUrl() {
        // GET requests get the parameters appended to the URL; other methods get the bare URL.
        return method == HttpMethodEnum.GET ? getUrl(true) : url;
    }

    /**
     * The flag is not read; the query string is always built. Values are encoded with Uri.encode,
     * keys are not, and order follows the HashMap. Example: "api/list" with {page=2} gives
     * "api/list?page=2", while "api/list?x=1" gives "api/list?x=1&page=2".
     */
    public String getUrl(boolean inGetFormate) {
        StringBuilder builder = new StringBuilder(url);
        if (params != null && !params.isEmpty()) {
            Set<String> keys = params.keySet();
            for (String key : keys) {
                if (builder.toString().contains("?")) {
                    builder.append("&");
                } else {
                    builder.append("?");
                }
                builder.append(key);
                builder.append("=");
                builder.append(Uri.encode(params.get(key)));
            }
        }

        return builder.toString();
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public HttpMethodEnum getMethod() {
        return method;
    }

    public void setMethod(HttpMethodEnum method) {
        this.method = method;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getRequestId() {
        return requestId;
    }

    @Override
    public String toString() {
        // Used for logging: the bare URL followed by the parameters as a JSON object.
        StringBuilder builder = new StringBuilder(url);
        if (getParams() != null) {
            JSONObject jo = new JSONObject(getParams());
            builder.append(" params=" + jo.toString());
        }
        return builder.toString();
    }
}
