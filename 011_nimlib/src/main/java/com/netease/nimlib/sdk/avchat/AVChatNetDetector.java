/*
 * Static facade that forwards every call unchanged to NetDetectHelper and keeps no state of its
 * own.
 */
package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.avchat.NetDetectHelper;

/**
 * 网络状态检测工具类
 */
public class AVChatNetDetector {

    /**
     * 设置自定义网络检测服务器
     */
    static public void setCustomNetDetectServer(String name) {
        NetDetectHelper.setCustomNetDetectServer(name);
    }

    /**
     * 网络检测启动，指定检测类型
     */
    public static String startNetDetect(int hostId, AVChatNetDetectCallback callback) {
        return NetDetectHelper.startNetDetect(hostId, callback);
    }

    /**
     * 网络检测启动，不指定检测类型（-1）
     */
    public static String startNetDetect(AVChatNetDetectCallback callback) {
        // Equivalent to calling startNetDetect(-1, callback).
        return NetDetectHelper.startNetDetect(-1, callback);
    }

    /**
     * 网络检测停止检测
     */
    static public void stopNetDetect(String identify) {
        NetDetectHelper.stopNetDetect(identify);
    }
}
