/*
 * Future returned for asynchronous transactions. complete writes a code and a reply into the
 * transaction. notifyResult reports the result and then delivers it either to the V2 success and
 * failure callbacks stored on a CallbackTransaction or to a RequestCallback set through
 * setCallback.
 */
package com.netease.nimlib.v2.transaction;

import android.text.TextUtils;

import com.netease.nimlib.invoke.Transaction;
import com.netease.nimlib.report.ReportManager;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.v2.V2NIMFailureCallback;
import com.netease.nimlib.sdk.v2.V2NIMSuccessCallback;
import com.netease.nimlib.v2.error.V2NIMErrorImpl;

public class TransactionFuture<T> implements AbortableFuture<T> {

    protected Transaction transaction;

    private RequestCallback<T> callback;

    public TransactionFuture(Transaction transaction) {
        this.transaction = transaction;
    }

    @Override
    public final void setCallback(RequestCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public boolean abort() {
        // With no transaction there is nothing to abort, so false is returned.
        if (transaction == null) {
            return false;
        }

        return transaction.canDispatch();
    }

    public final void complete(int errorCode, Object reply) {
        // When V2 is enabled, withCode maps the code to a message through V2NIMErrorCode.
        transaction.withCode(errorCode);
        transaction.withReply(reply);
    }

    public void notifyResult() {
        ReportManager.getInstance().reportResult(transaction);

        final int code = transaction.getCode();
        final String message = transaction.getMessage();
        final Object reply = transaction.getReply();
        // A CallbackTransaction never reaches the RequestCallback, even if one was set.
        if (transaction instanceof CallbackTransaction) {
            if (code == 200) {
                V2NIMSuccessCallback successCallback = ((CallbackTransaction) transaction).getSuccessCallback();
                if (successCallback != null) {
                    successCallback.onSuccess(reply);
                }
            } else {
                V2NIMFailureCallback failureCallback = ((CallbackTransaction) transaction).getFailureCallback();
                if (failureCallback != null) {
                    // An empty message builds the error from the code alone.
                    if (TextUtils.isEmpty(transaction.getMessage())) {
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
                callback.onSuccess((T) reply);
            } else if (reply instanceof Throwable) {
                callback.onException((Throwable) reply);
            } else {
                callback.onFailed(code);
            }
        }
    }
}
