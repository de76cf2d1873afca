/*
 * Stand-in for the room kit (an RTC room engine that is not served).
 */
package com.netease.yunxin.kit.roomkit.api;

/**
 * A callback split into success (code 0) and error.
 */
public abstract class NECallback2<T> extends NECallback<T> {

    @Override
    public void onResult(int code, String message, T data) {
        if (code == 0) {
            onSuccess(data);
        } else {
            onError(code, message);
        }
    }

    public void onSuccess(T data) {
    }

    public void onError(int code, String message) {
    }
}
