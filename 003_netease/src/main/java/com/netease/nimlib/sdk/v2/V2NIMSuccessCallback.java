package com.netease.nimlib.sdk.v2;

/**
 * A V2 call's result, when it succeeds.
 */
public interface V2NIMSuccessCallback<T> {

    void onSuccess(T result);
}
