package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.avchat.NetDetectHelper;
import com.netease.nrtc.engine.rawapi.INetDetectEngine;

/**
 *  网络质量检测
 */
public class AVChatNetDetector {

    /**
     * 开启网络探测
     *
     * @param timeout  超时时间
     * @param callback 通过此回调返回探测结果
     * @return probeKey 本次探测的identifier, 用于取消探测
     */
    public static String startNetDetect(int timeout, AVChatNetDetectCallback callback) {
        return NetDetectHelper.startNetDetect(timeout, callback);
    }

    /**
     * 不指定超时时间开启网络探测，超时参数传 -1
     */
    public static String startNetDetect(AVChatNetDetectCallback callback) {
        // -1 is passed through unchanged to mean that no timeout is given.
        return NetDetectHelper.startNetDetect(-1, callback);
    }

    /**
     * 结束探测
     *
     * @param probeKey 探测中的key
     */
    public static void stopNetDetect(String probeKey) {
        // Stops the probe directly through INetDetectEngine. probeKey is the string returned by
        // startNetDetect.
        INetDetectEngine.stopNetDetect(probeKey);
    }
}
