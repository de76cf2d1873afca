package com.netease.nimlib.sdk.rts;

/**
 * The outcome of an RTS call: its result, the server's code when it failed, or the exception
 * that stopped it.
 */
public interface RTSCallback<T> {

    void onSuccess(T result);

    void onFailed(int code);

    void onException(Throwable exception);
}
