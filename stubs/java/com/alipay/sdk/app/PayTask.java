// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask. Neither Alipay nor its cashier is reachable here:
// payV2 answers "6001" (the user left the payment) unless a test has called setPaidForTest(true), then "9000"
// (paid). Like the SDK, payV2 is meant to be called off the main thread.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile boolean paid;

    /**
     * Test-only: makes the next payments succeed (true) or be left unpaid (false, the default).
     */
    public static void setPaidForTest(boolean paid) {
        PayTask.paid = paid;
    }

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("memo", paid ? "" : "用户中途取消");
        result.put("result", "");
        return result;
    }
}
