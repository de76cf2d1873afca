/*
 * Base for tasks that resend a request under a RetryPolicy copied at construction. tryRetry spends
 * one unit per call and resends until the count reaches -1, then reports error 408 through the
 * dispatcher. forceRetry resends even with the budget at zero and marks the task exhausted when
 * that used the last attempt, so the next tryRetry reports the error.
 */
package com.netease.nimlib.log.report;

import com.netease.nimlib.biz.RequestDispatcher;
import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.biz.response.Response;

public abstract class RetryableTask {

    private final RetryPolicy retryPolicy;
    private boolean exhausted = false;

    public RetryableTask(RetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy == null ? null : new RetryPolicy(retryPolicy);
    }

    /**
     * Only the request header is refreshed here; the task itself, not the request, is what gets
     * dispatched.
     */
    final void sendRequest(BaseRequest request) {
        request.getHeader().refresh();
        RequestDispatcher.getInstance().dispatch(this);
    }

    public abstract void dispatchResponse(Response event);

    public void onError(short code) {
        Response.Event event = Response.Event.create(getRequest().getHeader(), code);
        RequestDispatcher.getInstance().dispatch(event);
    }

    protected boolean retry() {
        sendRequest(getRequest());
        return true;
    }

    public abstract BaseRequest getRequest();

    public boolean hasRetriesLeft() {
        return retryPolicy != null && retryPolicy.getRemainingRetries() > 0;
    }

    public boolean hasRequest() {
        return getRequest() != null;
    }

    public int getRetryInterval() {
        if (retryPolicy != null) {
            return retryPolicy.getIntervalSeconds();
        }
        return 0;
    }

    /**
     * With FAST's budget of 2, successive calls bring it to 1 and then 0 and resend each time,
     * then -1 reports 408 and returns false; with DEFAULT's 0, the first call already reports the
     * error.
     */
    public boolean tryRetry() {
        if (retryPolicy == null) {
            return false;
        }
        // -1 means the last allowed attempt has already been used
        int result = retryPolicy.consumeRetry();
        if (result == -1 || exhausted) {
            onError((short) 408);
            return false;
        } else if (result >= -1) {
            return retry();
        } else {
            return false;
        }
    }

    public boolean forceRetry() {
        if (retryPolicy != null && retryPolicy.consumeRetry() >= -1) {
            exhausted = retryPolicy.getRemainingRetries() == -1;
            return retry();
        }
        return false;
    }
}
