/*
 * Extends the base transaction with three callback slots. A V2 API call fills them, and the
 * dispatch path reads them to answer the caller. The slots are plain fields with no
 * synchronization, so they should be set before the transaction is handed to another thread.
 */
package com.netease.nimlib.v2.transaction;

import com.netease.nimlib.invoke.TransactionImpl;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMProgressCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;

/**
 * A call of a V2 service: a transaction that answers through the caller's success, failure and
 * progress callbacks.
 */
public class V2Transaction extends TransactionImpl {

    private V2NIMSuccessCallback successCallback;

    private V2NIMFailureCallback failureCallback;

    /**
     * Any of the three slots may be left null; the setters accept null.
     */
    private V2NIMProgressCallback progressCallback;

    public V2NIMSuccessCallback getSuccessCallback() {
        return successCallback;
    }

    public void setSuccessCallback(V2NIMSuccessCallback successCallback) {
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
