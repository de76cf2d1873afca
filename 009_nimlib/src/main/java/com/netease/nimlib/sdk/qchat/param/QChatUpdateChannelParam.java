/*
 * Request object for a channel update. The channel id is fixed at construction, and each optional
 * field is filled through its setter before the param is passed on. Anti-spam settings come from
 * QChatAntiSpamConfigParam.
 */
package com.netease.nimlib.sdk.qchat.param;

import com.netease.nimlib.sdk.qchat.enums.QChatChannelMode;
import com.netease.nimlib.sdk.qchat.enums.QChatVisitorMode;

/**
 * Changes to a channel: only what is set (not null) changes.
 */
public class QChatUpdateChannelParam extends QChatAntiSpamConfigParam {

    /**
     * Boxed, but always filled from the long constructor argument, so getChannelId never returns
     * null.
     */
    private final Long channelId;

    private String name;

    private String topic;

    /**
     * Custom extension text, stored as given.
     */
    private String custom;

    /**
     * Typed as QChatChannelMode even though the field is named viewMode.
     */
    private QChatChannelMode viewMode;

    private QChatVisitorMode visitorMode;

    public QChatUpdateChannelParam(long channelId) {
        this.channelId = channelId;
    }

    public Long getChannelId() {
        return channelId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public QChatChannelMode getViewMode() {
        return viewMode;
    }

    public void setViewMode(QChatChannelMode viewMode) {
        this.viewMode = viewMode;
    }

    public QChatVisitorMode getVisitorMode() {
        return visitorMode;
    }

    public void setVisitorMode(QChatVisitorMode visitorMode) {
        this.visitorMode = visitorMode;
    }
}
