package com.netease.nimlib.sdk;

/**
 * A future whose call can be given up; the callback then gets nothing.
 */
public interface AbortableFuture<T> extends InvocationFuture<T> {

    boolean abort();
}
