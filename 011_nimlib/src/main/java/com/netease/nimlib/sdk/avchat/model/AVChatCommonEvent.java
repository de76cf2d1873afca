/*
 * Pairs an event type with the AVChatData of its call. Every getter except getEvent reads straight
 * through to that data object, so a null data makes them throw.
 */
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.constant.AVChatEventType;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;

/**
 * An event of a call, with the call it belongs to.
 */
public class AVChatCommonEvent {

    private final AVChatEventType event;
    /**
     * Stored as passed in and queried on every getter call.
     */
    private final AVChatData data;

    public AVChatCommonEvent(AVChatEventType event, AVChatData data) {
        this.event = event;
        this.data = data;
    }

    public AVChatEventType getEvent() {
        return event;
    }

    public String getAccount() {
        return data.getAccount();
    }

    public long getChatId() {
        return data.getChatId();
    }

    public AVChatType getChatType() {
        return data.getChatType();
    }

    public long getTimeTag() {
        return data.getTimeTag();
    }

    public String getExtra() {
        return data.getExtra();
    }
}
