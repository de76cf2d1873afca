/*
 * Static entry points that obtain the push services by passing each interface class to
 * NIMClient.getService. The private constructor prevents instantiation.
 */
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.mixpush.MixPushService;
import com.netease.nimlib.sdk.mixpush.MixPushServiceObserve;
import com.netease.nimlib.sdk.mixpush.QChatPushService;

public final class NIMPushSDK {

    private NIMPushSDK() {}

    /**
     * 获取云信推送服务
     */
    public static MixPushService getMixPushService() {
        return NIMClient.getService(MixPushService.class);
    }

    /**
     * 获取云信推送观察服务
     */
    public static MixPushServiceObserve getMixPushServiceObserve() {
        return NIMClient.getService(MixPushServiceObserve.class);
    }

    /**
     * 获取QChat推送服务
     */
    public static QChatPushService getQChatPushService() {
        return NIMClient.getService(QChatPushService.class);
    }

    public static void main(String[] args) {
        System.out.println("Hello, NIM Android SDK!");
    }
}
