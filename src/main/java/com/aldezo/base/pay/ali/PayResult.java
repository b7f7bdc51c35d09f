/*
 * Alipay payment result read from the raw map that the SDK returns, or that AliPayManager builds
 * for local failures.
 */
package com.aldezo.base.pay.ali;

import java.util.Map;

/**
 * 支付宝支付结果。resultStatus: 9000 成功, 8000 处理中, 4000 失败, 6001 取消, 6002 网络错误
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    /**
     * Reads only three keys. A key that is missing gives null for that field.
     */
    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    @Override
    public String toString() {
        // Shows all three fields in one line, for example for logging.
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
