package com.netease.nimlib.coexist.biz.task;

import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.coexist.biz.request.Request;

/**
 * A task that waits for its reply as its retry policy says; onResponse gets the reply or the
 * failure.
 */
public class RequestTask extends SendTask {

    private final RetryPolicy policy;

    private int retries;

    public RequestTask(Request request, RetryPolicy policy) {
        super(request);
        this.policy = policy;
    }

    @Override
    public long getTimeout() {
        return policy.getTimeoutMillis();
    }

    /**
     * Sends the request again (a timed-out try), as long as the policy allows another.
     */
    boolean retry() {
        if (retries >= policy.getRetryCount()) {
            return false;
        }
        retries++;
        return execute();
    }

    protected boolean execute() {
        return false;
    }

    public void reportError(int errorCode) {
        fail(errorCode);
    }

    @Override
    public void dispatchEvent(Response event) {
        onResponse(event);
    }

    public void onResponse(Response response) {
    }
}
