/*
 * Future for one async transaction. setResult copies the code and reply into the transaction.
 * deliver runs on the delivery handler, reports the transaction, and then calls either the V2
 * callbacks held by a CallbackTransaction or the RequestCallback set through setCallback; code 200
 * means success in both paths.
 */
package com.netease.nimlib.coexist.v2.invocation;

import android.text.TextUtils;

import com.netease.nimlib.report.TransactionReporter;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.invoke.Transaction;
import com.netease.nimlib.v2.error.V2NIMErrorImpl;

public class TransactionFuture<T> implements AbortableFuture<T> {

    protected Transaction transaction;

    private RequestCallback<T> callback;

    public TransactionFuture(Transaction tx) {
        this.transaction = tx;
    }

    @Override
    public final void setCallback(RequestCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public boolean abort() {
        if (transaction == null) {
            return false;
        }

        // Assumes the transaction is a MultiTransaction; the abort goes through its owner manager
        // and returns false once no result is pending.
        return ((MultiTransaction) transaction).abort();
    }

    /**
     * Through withCode, an earlier non-empty message survives and only the code changes.
     */
    public final void setResult(int resultCode, Object result) {
        // code
        transaction.withCode(resultCode);
        // result
        transaction.withReply(result);
    }

    public void deliver() {
        TransactionReporter.getInstance().report(transaction);

        final int code = transaction.getCode();
        final String msg = transaction.getMessage();
        final Object result = transaction.getReply();
        // push callback transaction
        if (transaction instanceof CallbackTransaction) {
            if (code == 200) {
                V2NIMSuccessCallback cb = ((CallbackTransaction<?>) transaction).getSuccessCallback();
                if (cb != null) {
                    cb.onSuccess(result);
                }
            } else {
                V2NIMFailureCallback failureCallback = ((CallbackTransaction<?>) transaction).getFailureCallback();
                if (failureCallback != null) {
                    // Without a message the error description comes from the code alone; otherwise
                    // the message is passed as the reason.
                    if (TextUtils.isEmpty(transaction.getMessage())) {
                        failureCallback.onFailure(new V2NIMErrorImpl(code));
                    } else {
                        failureCallback.onFailure(new V2NIMErrorImpl(code, msg));
                    }
                }
            }
        } else {
            // A plain future with no callback set drops the result after reporting it.
            if (callback == null) {
                return;
            }

            if (code == 200) {
                callback.onSuccess((T) result);
            } else if (result instanceof Throwable) {
                callback.onException((Throwable) result);
            } else {
                callback.onFailed(code);
            }
        }
    }
}
