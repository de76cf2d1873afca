package com.netease.nimlib.sdk.mixpush.model;

/**
 * 第三方推送的token模型
 */
public interface MixPushToken {
    
    /**
     * 获取当前token的推送类型
     */
    MixPushTypeEnum getPushType();

    /**
     * 获取第三方推送的token
     */
    String getToken();
    
    /**
     * 获取token的名称
     */
    String getTokenName();
}
