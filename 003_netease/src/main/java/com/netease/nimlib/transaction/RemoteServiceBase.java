/*
 * Gives remote service implementations a per-thread current Transaction plus helpers that complete
 * it with a code, message or reply and dispatch it. bind must run on the calling thread before any
 * helper that uses getTransaction, and unbind afterwards. Every helper returns true, so a caller
 * can end with return fail(...).
 */
package com.netease.nimlib.transaction;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.v2.V2NIMErrorCode;

public abstract class RemoteServiceBase {

    /**
     * Static, so all services share one holder, yet each thread sees only its own binding.
     */
    private static final ThreadLocal<Transaction> currentTransaction = new ThreadLocal<>();

    /**
     * bind the transaction to the current thread.
     */
    public static final void bind(Transaction transaction) {
        currentTransaction.set(transaction);
    }

    /**
     * unbind the transaction from the current thread.
     */
    public static final void unbind() {
        // remove drops the thread's entry entirely, so a reused thread keeps no stale transaction.
        currentTransaction.remove();
    }

    /**
     * the entry point to get the transaction for current thread.
     */
    protected Transaction getTransaction() {
        return currentTransaction.get();
    }

    /**
     * rejects the call with a misuse error when running in V2 mode.
     */
    protected boolean rejectV2Call(String method, String service) {
        if (NimConfig.isV2Enabled()) {
            NimLog.warn("ServiceRemoteImpl", "" + method + " " + service + " in V2");
            // The transaction is already dispatched when true is returned, so the caller must not
            // complete it again.
            getTransaction().setErrorCode(V2NIMErrorCode.V2NIM_ERROR_CODE_MISUSE).dispatch();
            return true;
        }
        return false;
    }

    protected boolean fail(int errorCode, String message) {
        getTransaction().setCodeAndMessage(errorCode, message).dispatch();
        return true;
    }

    /**
     * The On variants act on the given transaction instead of the thread-bound one.
     */
    protected boolean failOn(Transaction transaction, int errorCode, String message) {
        transaction.setCodeAndMessage(errorCode, message).dispatch();
        return true;
    }

    protected boolean failWith(V2NIMErrorCode errorCode) {
        getTransaction().setErrorCode(errorCode).dispatch();
        return true;
    }

    protected boolean succeed(Object reply) {
        // Goes through setCode, so a V2 transaction with no message yet also takes the success
        // code's description.
        getTransaction().setCode(200).setReply(reply).dispatch();
        return true;
    }

    protected boolean succeedOn(Transaction transaction, Object reply) {
        transaction.setCode(200).setReply(reply).dispatch();
        return true;
    }
}
