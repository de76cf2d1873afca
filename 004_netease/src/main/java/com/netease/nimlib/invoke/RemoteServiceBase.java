/*
 * Gives service implementations a per-thread handle on the transaction being served, plus
 * shortcuts that fill in its result and dispatch it. A transaction is bound to the current thread
 * with bindTransaction and released with clearTransaction. The helpers that take no transaction
 * read it from that binding, so it must be bound before they run. The fail and succeed helpers
 * always return true.
 */
package com.netease.nimlib.invoke;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;

public abstract class RemoteServiceBase {

    private static final ThreadLocal<TransactionImpl> threadTransaction = new ThreadLocal<>();

    public static final void bindTransaction(TransactionImpl trans) {
        threadTransaction.set(trans);
    }

    public static final void clearTransaction() {
        threadTransaction.remove();
    }

    protected TransactionImpl currentTransaction() {
        return threadTransaction.get();
    }

    /**
     * When V2 mode is on, finishes the current transaction with the misuse error and returns true;
     * otherwise it returns false and leaves the transaction untouched.
     */
    protected boolean rejectV2Misuse(String area, String method) {
        if (NimConfig.isV2Enabled()) {
            NimLog.log("ServiceRemoteImpl", String.format("%s %s in V2", area, method));
            currentTransaction().setErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_MISUSE).dispatch();
            return true;
        } else {
            return false;
        }
    }

    protected boolean failWithCode(int code, String message) {
        currentTransaction().setCodeAndMessage(code, message).dispatch();
        return true;
    }

    protected boolean failWithCodeOn(TransactionImpl trans, int code, String message) {
        trans.setCodeAndMessage(code, message).dispatch();
        return true;
    }

    protected boolean failWithErrorCode(V2NIMErrorCode errorCode) {
        currentTransaction().setErrorCode(errorCode).dispatch();
        return true;
    }

    protected boolean succeedWith(Object reply) {
        currentTransaction().setCode(200).setReply(reply).dispatch();
        return true;
    }

    protected boolean succeedOn(TransactionImpl trans, Object reply) {
        trans.setCode(200).setReply(reply).dispatch();
        return true;
    }
}
