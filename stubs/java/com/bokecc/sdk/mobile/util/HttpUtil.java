// Stand-in for the CC video SDK's com.bokecc.sdk.mobile.util.HttpUtil: only its log level setting.
package com.bokecc.sdk.mobile.util;

public class HttpUtil {

    public static HttpLogLevel LOG_LEVEL;

    public enum HttpLogLevel {
        DETAIL
    }
}
