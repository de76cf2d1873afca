/*
 * Serializable channel info that carries only a millisecond time tag, set by its creator and read
 * back through getTimetagMs.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.sdk.avchat.model.AVChatChannelInfo;

import java.io.Serializable;

public class ChannelInfoImpl implements AVChatChannelInfo,Serializable {
    private long timetagMs;

    public void setTimetagMs(long timetagMs) {
        this.timetagMs = timetagMs;
    }

    @Override
    public long getTimetagMs() {
        return timetagMs;
    }
}
