package com.netease.nimlib.sdk.mixpush;

import com.netease.nimlib.mixpush.MixPushConfigManager;

/**
 * 第三方推送客户端入口。
 */
public class NIMPushClient {

    /**
     * 第三方推送初始化。
     *
     * @param mixPushConfig 第三方推送配置
     */
    public static void initPush(MixPushConfig mixPushConfig) {
        // Only stores the config in MixPushConfigManager. Nothing else happens in this call.
        MixPushConfigManager.setConfig(mixPushConfig);
    }
    
    /**
     * 第三方推送消息处理器注册。
     * @param messageHandler 第三方推送消息处理器
     */
    public static void registerMixPushMessageHandler(MixPushMessageHandler messageHandler) {
        // Only stores the handler in MixPushConfigManager.
        MixPushConfigManager.setMessageHandler(messageHandler);
    }
}
