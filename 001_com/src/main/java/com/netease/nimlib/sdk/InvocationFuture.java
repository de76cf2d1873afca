package com.netease.nimlib.sdk;

/**
 * What an asynchronous API call returns: set a callback to get its outcome.
 */
public interface InvocationFuture<T> {

    void setCallback(RequestCallback<T> callback);
}
