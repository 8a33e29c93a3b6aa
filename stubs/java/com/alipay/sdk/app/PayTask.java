// Stand-in for the Alipay Android SDK's PayTask (the Alipay app's payment screen), which cannot be
// had here. Like every billing stand-in it answers unpaid: resultStatus "6001" (the user left
// without paying), unless a test's own call to answerNext sets the status of the next payment.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static final String UNPAID = "6001";

    private static volatile String nextStatus = UNPAID;

    /** Test hook: the resultStatus the next payV2 call answers; later calls answer unpaid again. */
    public static void answerNext(String resultStatus) {
        nextStatus = resultStatus;
    }

    public PayTask(Activity activity) {
    }

    /**
     * Answers at once, ignoring orderInfo; Alipay's payV2 blocks while the user pays.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status;
        synchronized (PayTask.class) {
            status = nextStatus;
            nextStatus = UNPAID;
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", UNPAID.equals(status) ? "not paid" : "");
        return result;
    }
}
