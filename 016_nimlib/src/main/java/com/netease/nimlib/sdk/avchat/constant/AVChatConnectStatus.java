/*
 * Connection state codes, running from 0 for an unknown state through connecting, connected and
 * reconnecting to 4 for disconnected.
 */
package com.netease.nimlib.sdk.avchat.constant;

public interface AVChatConnectStatus {

    /**
     * 未知状态
     */
    int NONE = 0;

    /**
     * 正在连接
     */
    int CONNECT_ING = 1;

    /**
     * 已经连接
     */
    int CONNECTED = 2;

    /**
     * 正在重连
     */
    int RE_CONNECT_ING = 3;

    /**
     * 连接断开
     */
    int DISCONNECT = 4;

}
