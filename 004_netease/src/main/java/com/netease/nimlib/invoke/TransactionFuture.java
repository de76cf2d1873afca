/*
 * Wraps a TransactionImpl so that a caller can attach a RequestCallback, record the outcome with
 * complete, and later have deliverResult report the transaction and route its code and reply to
 * callbacks. complete must run before deliverResult, which reads the code and reply that complete
 * stored on the shared transaction.
 */
package com.netease.nimlib.invoke;

import android.text.TextUtils;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.report.TransactionReporter;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.v2.error.V2NIMErrorImpl;
import com.netease.nimlib.v2.transaction.V2Transaction;

public class TransactionFuture implements AbortableFuture {

    /**
     * Only used for transactions that are not a V2Transaction; V2 transactions carry their own
     * success and failure callbacks.
     */
    private RequestCallback callback;
    protected TransactionImpl result;

    public TransactionFuture(TransactionImpl result) {
        this.result = result;
    }

    @Override
    public final void setCallback(RequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean abort() {
        return result.canDispatch();
    }

    /**
     * Stores the code and reply on the transaction; deliverResult treats code 200 as success and
     * any other code as failure.
     */
    public final void complete(int code, Object data) {
        result.setCode(code);
        result.setReply(data);
    }

    /**
     * Dispatches the transaction result to the V2 callbacks or the registered RequestCallback.
     */
    public void deliverResult() {
        NimLog.d("TransactionFuture", "async execution thread:" + Thread.currentThread() + " result:" + result);
        // Reporting runs before any callback check, so it happens even when no callback was set.
        TransactionReporter.getInstance().report(result);
        int code = result.getCode();
        String message = result.getMessage();
        Object data = result.getReply();
        // V2 callbacks are called without a try/catch, so an exception thrown there leaves
        // deliverResult, unlike the RequestCallback branch below.
        if (result instanceof V2Transaction) {
            if (code == 200) {
                V2NIMSuccessCallback successCallback = (((V2Transaction)result).getSuccessCallback());
                if (successCallback != null) {
                    successCallback.onSuccess(data);
                }
            } else {
                V2NIMFailureCallback failureCallback = (((V2Transaction)result).getFailureCallback());
                if (failureCallback != null) {
                    // Uses the code-only error when the message is null or empty; for example,
                    // code 500 with an empty message gives new V2NIMErrorImpl(500).
                    if (TextUtils.isEmpty(result.getMessage())) {
                        failureCallback.onFailure(new V2NIMErrorImpl(code));
                    } else {
                        failureCallback.onFailure(new V2NIMErrorImpl(code, message));
                    }
                }
            }
        } else {
            if (callback == null) {
                return;
            }

            if (code == 200) {
                // Each RequestCallback call is wrapped so that an exception from caller code is
                // logged instead of escaping deliverResult.
                try {
                    callback.onSuccess(data);
                } catch (Throwable tr) {
                    NimLog.e("TransactionFuture", "catch in onSuccess", tr);
                }
            } else {
                // A failed transaction whose reply is a Throwable goes to onException; otherwise
                // only the numeric code reaches onFailed.
                if (data instanceof Throwable) {
                    try {
                        callback.onException((Throwable) data);
                    } catch (Throwable tr) {
                        NimLog.e("TransactionFuture", "catch in onException:" + data, tr);
                    }
                } else {
                    try {
                        callback.onFailed(code);
                    } catch (Throwable tr) {
                        NimLog.e("TransactionFuture", "catch in onFailed: " + code, tr);
                    }
                }
            }
        }
    }
}
