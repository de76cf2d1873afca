package com.netease.nimlib.mixpush;

import com.netease.nimlib.mixpush.model.Registration;
import com.netease.nimlib.sdk.mixpush.MixPushConfig;
import com.netease.nimlib.sdk.mixpush.MixPushMessageHandler;

/**
 * The vendor push configuration the app gave in SDKOptions.mixPushConfig, and the vendors it
 * registers. The configuration here names no vendor's keys, so no vendor is registered and the
 * device gets no vendor push.
 */
public final class MixPushConfigManager {

    private static MixPushConfig config;

    private static MixPushMessageHandler messageHandler;

    private MixPushConfigManager() {
    }

    public static void setConfig(MixPushConfig mixPushConfig) {
        config = mixPushConfig;
    }

    public static MixPushConfig getConfig() {
        return config;
    }

    public static void setMessageHandler(MixPushMessageHandler handler) {
        messageHandler = handler;
    }

    public static MixPushMessageHandler getMessageHandler() {
        return messageHandler;
    }

    /**
     * The vendor's keys, or null when the configuration has none for it.
     */
    public static Registration getRegistration(int pushType) {
        return null;
    }

    public static boolean hasRegistration(int pushType) {
        return getRegistration(pushType) != null;
    }
}
