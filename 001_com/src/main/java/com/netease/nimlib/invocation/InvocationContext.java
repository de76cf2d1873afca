/*
 * Holds the Transaction being handled on the current thread in a ThreadLocal, so setInvocation
 * must run on that same thread before subclasses read it, and clearInvocation resets it.
 */
package com.netease.nimlib.invocation;

public abstract class InvocationContext {

    private static final ThreadLocal<Transaction> current = new ThreadLocal<Transaction>();

    public static final void clearInvocation() {
        current.set(null);
    }

    public static final void setInvocation(Transaction invocation) {
        current.set(invocation);
    }

    protected Transaction getInvocation() {
        return current.get();
    }

    protected Transaction getTransaction() {
        return current.get();
    }

}
