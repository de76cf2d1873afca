/*
 * Wraps a Transaction as an AbortableFuture: setOutcome stores a code and value on it, abort
 * defers to TransactionManager, and dispatchCallback reports the stored outcome to the callback
 * that was set.
 */
package com.netease.nimlib.invocation;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;

class TransactionFuture implements AbortableFuture {

    private Transaction transaction;
    private RequestCallback callback;

    TransactionFuture(Transaction transaction) {
        this.transaction = transaction;
    }

    /**
     * Does nothing without a callback. Code 200 goes to onSuccess; any other code goes to
     * onException if the result is a Throwable, otherwise to onFailed with the code.
     */
    public final void dispatchCallback() {
        if (callback == null) {
            return;
        }

        int code = transaction.getResultCode();
        Object result = transaction.getResult();
        if (code == 200) {
            callback.onSuccess(result);
        } else if (result instanceof Throwable) {
            callback.onException((Throwable) result);
        } else {
            callback.onFailed(code);
        }
    }

    public final void setOutcome(int code, Object result) {
        transaction.setResultCode(code);
        transaction.setResult(result);
    }

    @Override
    public boolean abort() {
        return TransactionManager.abort(transaction);
    }

    @Override
    public final void setCallback(RequestCallback callback) {
        this.callback = callback;
    }
}
