/*
 * Base for service implementations. A ThreadLocal holds the transaction currently executing on
 * this thread; TransactionExecutor sets it with bind and clears it with unbind around each call,
 * so the helpers can fill in and dispatch it without it being passed in.
 */
package com.netease.nimlib.v2.transaction;

import com.netease.nimlib.sdk.v2.V2NIMErrorCode;

public abstract class TransactionBase {

    private static final ThreadLocal<com.netease.nimlib.invoke.Transaction> current = new ThreadLocal<>();

    public static final void bind(com.netease.nimlib.invoke.Transaction transaction) {
        current.set(transaction);
    }

    public static final void unbind() {
        current.remove();
    }

    /**
     * Returns null outside a bind/unbind pair, so fail and failWithCode only work while a
     * transaction is executing.
     */
    protected com.netease.nimlib.invoke.Transaction currentTransaction() {
        return current.get();
    }

    protected boolean fail(int code, String message) {
        currentTransaction().withCodeAndMessage(code, message).dispatch();
        return true;
    }

    protected boolean failWithCode(V2NIMErrorCode error) {
        currentTransaction().withErrorCode(error).dispatch();
        return true;
    }

    protected boolean failTransaction(Transaction transaction, int code, String message) {
        transaction.setResponse(code, message).dispatch();
        return true;
    }

    protected boolean succeed(Transaction transaction, Object result) {
        transaction.setErrorCode(200).setReply(result).dispatch();
        return true;
    }
}
