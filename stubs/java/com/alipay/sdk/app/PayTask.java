// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask. Neither Alipay nor its cashier is reachable here:
// payV2 answers "6001" (the user left the payment) unless a test has called setPaidForTest(true), then "9000"
// (paid). Before it answers paid it sends Alipay's notice of the paid trade: a POST of the order's out_trade_no
// to the order string's notify_url (the app's backend). Like the SDK, payV2 is meant to be called off the main thread.
package com.alipay.sdk.app;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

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

    /**
     * The activity and showPayLoading are ignored here, where the SDK shows its cashier and, if
     * asked, a loading view.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        if (paid) {
            notifyPaid(orderInfo);
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("memo", paid ? "" : "用户中途取消");
        result.put("result", "");
        return result;
    }

    private static void notifyPaid(String orderInfo) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : orderInfo.split("&")) {
            int eq = pair.indexOf('=');
            fields.put(pair.substring(0, Math.max(eq, 0)), pair.substring(eq + 1));
        }
        try {
            String tradeNo = new JSONObject(fields.get("biz_content")).getString("out_trade_no");
            new OkHttpClient().newCall(new Request.Builder().url(fields.get("notify_url"))
                    .post(new FormBody.Builder().add("out_trade_no", tradeNo).build()).build()).execute().close();
        } catch (JSONException | IOException e) {
            e.printStackTrace();
        }
    }
}
