/*
 * Transaction used for proxied calls whose parameters include V2 callbacks. It keeps the caller's
 * callbacks so that, when the result arrives, TransactionFuture.deliver calls the success callback
 * on code 200 and the failure callback otherwise, in place of a RequestCallback; an unset callback
 * stays null and is skipped.
 */
package com.netease.nimlib.coexist.v2.invocation;

import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMProgressCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;

public class CallbackTransaction<T> extends MultiTransaction {

    private V2NIMSuccessCallback<T> successCallback;
    private V2NIMFailureCallback failureCallback;

    private V2NIMProgressCallback progressCallback;

    /**
     * Dispatch and abort of this transaction are routed through the owner manager.
     */
    public CallbackTransaction(MultiInvocationManager owner) {
        super(owner);
    }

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
