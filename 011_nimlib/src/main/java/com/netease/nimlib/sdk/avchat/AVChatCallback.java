package com.netease.nimlib.sdk.avchat;

/**
 * The outcome of a call operation: its result, a failure code from the server or the engine, or an
 * exception.
 */
public interface AVChatCallback<T> {

    void onSuccess(T result);

    void onFailed(int code);

    void onException(Throwable exception);
}
