/*
 * Holds a channel's timestamp in milliseconds, set through the setter and read through the
 * interface getter, and can be serialized.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.sdk.avchat.model.AVChatChannelInfo;

import java.io.Serializable;

public class AVChatChannelInfoImpl implements AVChatChannelInfo, Serializable {
    private long timeTagMs;

    public AVChatChannelInfoImpl() {
    }

    /**
     * 时间戳（毫秒）
     */
    @Override
    public long getTimetagMs() {
        return timeTagMs;
    }

    public void setTimeTagMs(long timeTagMs) {
        this.timeTagMs = timeTagMs;
    }
}
