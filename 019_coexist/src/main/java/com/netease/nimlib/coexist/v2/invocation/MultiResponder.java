/*
 * Base class for service implementations. The executor puts the transaction being run into a
 * thread-local before it invokes a method and clears it afterwards, so getRequest, replyError and
 * replyErrorCode work only on that thread during that call. replyErrorTo and replySuccess take the
 * transaction explicitly for replies sent later or from another thread.
 */
package com.netease.nimlib.coexist.v2.invocation;

import com.netease.nimlib.sdk.v2.V2NIMErrorCode;
import com.netease.nimlib.invoke.Transaction;

public abstract class MultiResponder {

    private static final ThreadLocal<Transaction> currentRequest = new ThreadLocal<>();

    public static final void setCurrent(Transaction request) {
        currentRequest.set(request);
    }

    public static final void clearCurrent() {
        currentRequest.remove();
    }

    protected Transaction getRequest() {
        return currentRequest.get();
    }

    protected boolean replyError(int code, String message) {
        getRequest().withCodeAndMessage(code, message)
                .dispatch();
        return true;
    }

    protected boolean replyErrorCode(V2NIMErrorCode code) {
        getRequest().withErrorCode(code)
                .dispatch();
        return true;
    }

    protected boolean replyErrorTo(MultiTransaction tx, int code, String message) {
        tx.withError(code, message)
                .dispatch();

        return true;
    }

    protected boolean replySuccess(MultiTransaction tx, Object result) {
        // TransactionFuture treats code 200 as success.
        tx.withCode(200).withReply(result).dispatch();
        return true;
    }
}
