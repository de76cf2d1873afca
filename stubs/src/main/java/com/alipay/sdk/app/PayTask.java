/*
 * Stand-in for the Alipay SDK's payment call (com.alipay.sdk.app.PayTask), a billing service that
 * is not rebuilt here: every order comes back unpaid, as when the user leaves the Alipay page
 * without paying (resultStatus 6001), with the order string it was given echoed in result.
 */
package com.alipay.sdk.app;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Context context) {
    }

    /** Blocks as the real call does; answers on the calling (worker) thread. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "unpaid");
        result.put("result", orderInfo == null ? "" : orderInfo);
        return result;
    }
}
