/*
 * Call-control event that extends the common event with a single byte control command, set in the
 * constructor and read through getControlCommand.
 */
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;

/**
 * 通话控制事件
 */
public class AVChatControlEvent extends AVChatCommonEvent {

    private byte controlCommand;

    public AVChatControlEvent(AVChatEventType event, AVChatData data, byte controlCommand) {
        super(event, data);
        this.controlCommand = controlCommand;
    }

    public byte getControlCommand() {
        return controlCommand;
    }
}
