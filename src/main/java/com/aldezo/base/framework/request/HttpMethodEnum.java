package com.aldezo.base.framework.request;

/**
 * HTTP methods, each carrying a lowercase name used in log lines.
 */
public enum HttpMethodEnum {
    GET("get"), POST("post");

    public final String name;
    HttpMethodEnum(String name) {
        this.name = name;
    }
}
