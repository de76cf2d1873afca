/*
 * Wraps a single BaseRequest as a retryable task, using the DEFAULT retry policy unless one is
 * given. The parent class copies the policy, and getRequest hands the stored request back to it
 * for resending.
 */
package com.netease.nimlib.log.report;

import com.netease.nimlib.biz.request.BaseRequest;
import com.netease.nimlib.biz.response.Response;

public class RequestTask extends RetryableTask {

    protected final BaseRequest request;

    public RequestTask(BaseRequest request) {
        this(request, RetryPolicy.DEFAULT);
    }

    public RequestTask(BaseRequest request, RetryPolicy retryPolicy) {
        super(retryPolicy);
        this.request = request;
    }

    @Override
    public void dispatchResponse(Response event) {

    }

    @Override
    public final BaseRequest getRequest() {
        return request;
    }
}
