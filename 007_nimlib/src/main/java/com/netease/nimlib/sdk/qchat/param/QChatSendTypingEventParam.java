/*
 * Carries the server id, channel id and an optional extension map for a typing event, plus a uuid
 * generated once at construction. The ids and uuid are final; only the extension can change
 * afterwards.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

import com.netease.nimlib.util.StringUtils;

import java.util.Map;

/**
 * 发送正在输入参数
 */
public class QChatSendTypingEventParam {

    /**
     * Produced by StringUtils.generateUuid in the constructor, so each param instance has a
     * distinct id.
     */
    @NonNull
    private final String uuid;

    @NonNull
    private final long serverId;

    @NonNull
    private final long channelId;

    /**
     * Null until setExtension is called.
     */
    private Map<String, Object> extension;

    public QChatSendTypingEventParam(long serverId, long channelId) {
        this.serverId = serverId;
        this.channelId = channelId;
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
