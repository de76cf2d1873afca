/*
 * Request context that stores the success, failure and progress callbacks of one call alongside
 * the data it inherits from RequestContext; a callback that is never set stays null, and each
 * setter replaces any earlier value.
 */
package com.netease.nimlib.coexist.v2.invocation;

import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMProgressCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.coexist.transaction.RequestContext;

public class CallbackRequest<T> extends RequestContext {
    /**
     * T is the result type that the success callback receives.
     */
    private V2NIMSuccessCallback<T> successCallback;
    private V2NIMFailureCallback failureCallback;

    private V2NIMProgressCallback progressCallback;

    public V2NIMSuccessCallback<T> getSuccessCallback() {
        return successCallback;
    }

    public void setSuccessCallback(V2NIMSuccessCallback<T> successCallback) {
        this.successCallback = successCallback;
    }

    public V2NIMFailureCallback getFailureCallback() {
        return failureCallback;
    }

    public void setFailureCallback(V2NIMFailureCallback failureCallback) {
        this.failureCallback = failureCallback;
    }

    public V2NIMProgressCallback getProgressCallback() {
        return progressCallback;
    }

    public void setProgressCallback(V2NIMProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
    }
}
