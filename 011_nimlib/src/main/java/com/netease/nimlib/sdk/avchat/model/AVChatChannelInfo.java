package com.netease.nimlib.sdk.avchat.model;

/**
 * A channel the server created by name: when it was created.
 */
public interface AVChatChannelInfo {

    /**
     * 创建时间戳（毫秒）
     */
    long getTimetagMs();
}
