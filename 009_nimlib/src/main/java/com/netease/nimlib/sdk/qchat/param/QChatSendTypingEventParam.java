/*
 * Carries a typing-status event for one server channel, with optional extension data. The server
 * and channel IDs are fixed when the object is built, and each instance generates its own UUID at
 * construction.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

import com.netease.nimlib.util.StringUtils;

import java.util.Map;

/**
 * 发送输入状态请求参数
 */
public class QChatSendTypingEventParam {
    /**
     * 服务器 ID
     */
    @NonNull
    private final long serverId;

    /**
     * 频道 ID
     */
    @NonNull
    private final long channelId;
    /**
     *扩展字段
     */
    private Map<String, Object> extension;
    /**
     * uuid
     */
    @NonNull
    private final String uuid;

    public QChatSendTypingEventParam(final long serverId,
                                     final long channelId) {
        this.serverId = serverId;
        this.channelId = channelId;
        // One UUID per parameter object, so each new event object gets a fresh UUID.
        this.uuid = StringUtils.generateUuid();
    }

    @NonNull
    public long getServerId() {
        return serverId;
    }

    @NonNull
    public long getChannelId() {
        return channelId;
    }

    @NonNull
    public String getUuid() {
        return uuid;
    }

    public Map<String, Object> getExtension() {
        return extension;
    }

    public void setExtension(Map<String, Object> extension) {
        this.extension = extension;
    }
}
