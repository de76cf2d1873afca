/*
 * Static entry point for signalling: each getter passes one interface class to
 * NIMClient.getService and returns what comes back, one for the service and one for its event
 * observer. The private constructor prevents instances, and the class holds no state.
 */
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.avsignalling.SignallingService;
import com.netease.nimlib.sdk.avsignalling.SignallingServiceObserver;

/**
 * Android 信令通道SDK入口类<br>
 */
public final class NIMSignallingSDK {

    private NIMSignallingSDK() {
    }

    /**
     *  获取信令通讯事件监听实例
     *
     * @return SignallingServiceObserver
     */
    public static SignallingServiceObserver getSignallingServiceObserve() {
        // Nothing is cached here, so every call asks NIMClient again.
        return NIMClient.getService(SignallingServiceObserver.class);
    }

    /**
     * 获取SignallingService
     *
     * @return SignallingService
     */
    public static SignallingService getSignallingService() {
        return NIMClient.getService(SignallingService.class);
    }

    /**
     * Prints a fixed greeting and touches no signalling service.
     */
    public static void main(String[] args) {
        System.out.println("Hello, NIM Android SDK!");
    }
}
