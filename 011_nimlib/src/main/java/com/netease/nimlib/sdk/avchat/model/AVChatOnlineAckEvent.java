/*
 * Online-acknowledgement event that extends the common event with the responding client's type as
 * one byte, set in the constructor and read through getClientType.
 */
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;

/**
 * 音视频通话在线应答事件
 */
public class AVChatOnlineAckEvent extends AVChatCommonEvent {

    // 用户客户端类型
    private byte clientType;

    public AVChatOnlineAckEvent(AVChatEventType event, AVChatData data, byte clientType) {
        super(event, data);
        this.clientType = clientType;
    }

    public byte getClientType() {
        return clientType;
    }
}
