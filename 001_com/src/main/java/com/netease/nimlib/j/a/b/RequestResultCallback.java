/*
 * Adapts the single onResult callback into ResultHolder.complete, which keeps only the first
 * outcome and then notifies the holder's listener.
 */
package com.netease.nimlib.j.a.b;

import com.netease.nimlib.sdk.RequestCallbackWrapper;

/**
 * 将回调结果转交给 {@link ResultHolder}。
 */
public class RequestResultCallback<T> extends RequestCallbackWrapper<T> {
    private ResultHolder<T> holder;

    public RequestResultCallback(ResultHolder<T> holder) {
        this.holder = holder;
    }

    @Override
    public void onResult(int code, T result, Throwable exception) {
        holder.complete(code, result, exception);
    }
}
