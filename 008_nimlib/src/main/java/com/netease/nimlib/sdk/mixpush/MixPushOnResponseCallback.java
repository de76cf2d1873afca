package com.netease.nimlib.sdk.mixpush;

/**
 * 推送请求的响应回调。
 */
public interface MixPushOnResponseCallback {

    /**
     * 响应回调
     * @param code 响应代码
     */
    void onResponse(int code);
}
