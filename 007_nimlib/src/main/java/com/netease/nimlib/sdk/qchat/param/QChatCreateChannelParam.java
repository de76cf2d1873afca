/*
 * Request to create a channel in a server. The constructor fixes the server, the name and the
 * numeric channel type. Topic, custom, category, sync mode and view mode are optional setters, and
 * the anti-spam config comes from QChatAntiSpamConfigParam.
 */
package com.netease.nimlib.sdk.qchat.param;

import android.util.Log;

import androidx.annotation.NonNull;

import com.netease.nimlib.sdk.qchat.enums.QChatChannelMode;
import com.netease.nimlib.sdk.qchat.enums.QChatChannelSyncMode;
import com.netease.nimlib.sdk.qchat.enums.QChatChannelType;

/**
 * 创建个人频道接口请求参数
 */
public class QChatCreateChannelParam extends QChatAntiSpamConfigParam {

    private static final String TAG = "QChatCreateChannelParam";

    @NonNull
    private final Long serverId;
    @NonNull
    private final String name;
    /**
     * Holds the integer value of a QChatChannelType, not the enum itself, so getType returns the
     * numeric value.
     */
    @NonNull
    private final Integer type;
    /**
     * 频道主题
     */
    private String topic;
    private String custom;
    /**
     * 分组id
     */
    private Long categoryId;
    /**
     * Null until setSyncMode is called; like categoryId, it is never set by a constructor.
     */
    private QChatChannelSyncMode syncMode;

    /**
     * The public constructor converts the enum to its int with getValue before storing it. If type
     * is null, the constructor writes a log line under TAG before that conversion.
     */
    public QChatCreateChannelParam(long serverId, @NonNull String name, @NonNull QChatChannelType type) {
        if (type == null) {
            Log.e(TAG, String.format("QChatCreateChannelParam QChatChannelType is %s", type));
        }
        this.serverId = serverId;
        this.name = name;
        this.type = type.getValue();
    }

    private QChatCreateChannelParam(long serverId, @NonNull String name, int type) {
        this.serverId = serverId;
        this.name = name;
        this.type = type;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    @NonNull
    public Long getServerId() {
        return serverId;
    }

    @NonNull
    public String getName() {
        return name;
    }


    public String getTopic() {
        return topic;
    }

    public String getCustom() {
        return custom;
    }

    @NonNull
    public Integer getType() {
        return type;
    }

    /**
     * 查看模式
     */
    private QChatChannelMode viewMode;

    public QChatChannelMode getViewMode() {
        return viewMode;
    }

    public void setViewMode(QChatChannelMode viewMode) {
        this.viewMode = viewMode;
    }

    /**
     * Returns null unless setCategoryId was called, because no constructor assigns it.
     */
    public Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    public QChatChannelSyncMode getSyncMode() {
        return syncMode;
    }

    public void setSyncMode(QChatChannelSyncMode syncMode) {
        this.syncMode = syncMode;
    }
}
