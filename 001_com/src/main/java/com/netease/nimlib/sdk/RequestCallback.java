package com.netease.nimlib.sdk;

/**
 * The outcome of an asynchronous API call: success with its result, failure with a code, or an
 * exception.
 */
public interface RequestCallback<T> {

    void onSuccess(T param);

    void onFailed(int code);

    void onException(Throwable exception);
}
