package com.netease.nimlib.sdk.v2.ai.params;

import android.text.TextUtils;

/**
 * Which AI model call's streamed reply to stop: the AI account and the call's request id.
 */
public class V2NIMAIModelStreamCallStopParams {

    private final String accountId;

    private final String requestId;

    public V2NIMAIModelStreamCallStopParams(String accountId, String requestId) {
        this.accountId = accountId;
        this.requestId = requestId;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getRequestId() {
        return requestId;
    }

    /**
     * Valid with both the AI account and the request id.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(accountId) && !TextUtils.isEmpty(requestId);
    }
}
