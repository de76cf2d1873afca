/*
 * Abstract base for abortable futures holding a value of type T, given at construction, that
 * subclasses read through the protected field.
 */
package com.netease.nimlib.invocation;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;

public abstract class AbortableFutureBase<T> implements AbortableFuture {

    protected T value;

    public AbortableFutureBase(T value) {
        this.value = value;
    }

    @Override
    public void setCallback(RequestCallback callback) {

    }
}
