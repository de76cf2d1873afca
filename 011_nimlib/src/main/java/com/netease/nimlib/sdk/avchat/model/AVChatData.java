package com.netease.nimlib.sdk.avchat.model;

import com.netease.nimlib.sdk.avchat.constant.AVChatType;

/**
 * A call: the other account, its id, audio or video, when it started, and the caller's extra data
 * and push sound.
 */
public interface AVChatData {

    String getAccount();

    long getChatId();

    AVChatType getChatType();

    long getTimeTag();

    String getExtra();

    String getPushSound();
}
