/*
 * Gathers the arguments for creating a channel in a server and extends QChatAntiSpamConfigParam.
 * Server id, name and channel type are fixed at construction, and the type is stored as the
 * integer from QChatChannelType.getValue rather than as the enum. Topic, custom data, visibility,
 * category, sync mode and visitor mode are optional and are filled by setters before the object is
 * passed on.
 */
package com.netease.nimlib.sdk.qchat.param;

import androidx.annotation.NonNull;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.qchat.enums.QChatChannelMode;
import com.netease.nimlib.sdk.qchat.enums.QChatChannelSyncMode;
import com.netease.nimlib.sdk.qchat.enums.QChatChannelType;
import com.netease.nimlib.sdk.qchat.enums.QChatVisitorMode;

public class QChatCreateChannelParam extends QChatAntiSpamConfigParam{
    private static final String TAG = "QChatCreateChannelParam";

    @NonNull
    private final Long serverId;
    @NonNull
    private final String name;
    /**
     * Holds the numeric channel type, and getType returns it unchanged, so callers compare it
     * against QChatChannelType values rather than the enum itself.
     */
    @NonNull
    private final Integer type;
    /**
     * Topic, custom, view mode, category id, sync mode and visitor mode all start as null and
     * change only through their setters.
     */
    private String topic;
    private String custom;
    private QChatChannelMode viewMode;
    private Long categoryId;
    private QChatChannelSyncMode syncMode;
    private QChatVisitorMode visitorMode;

    /**
     * Converts the enum to its integer value through getValue before storing it, so later code
     * deals only with the number.
     */
    public QChatCreateChannelParam(long serverId, @NonNull String name, @NonNull QChatChannelType type) {
        if (type == null) {
            NimLog.warn(TAG, String.format("QChatCreateChannelParam QChatChannelType is %s", type));
        }
        this.serverId = serverId;
        this.name = name;
        this.type = type.getValue();
    }

    /**
     * Takes the raw integer type directly, which skips the enum conversion and the logging done by
     * the public constructor.
     */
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

    /**
     * 服务器ID
     */
    @NonNull
    public Long getServerId() {
        return serverId;
    }

    /**
     * 名称
     */
    @NonNull
    public String getName() {
        return name;
    }

    /**
     * 主题
     */
    public String getTopic() {
        return topic;
    }

    /**
     * 扩展字段
     */
    public String getCustom() {
        return custom;
    }

    /**
     * 获取频道类型
     * @see QChatChannelType#getValue()
     * @return
     */
    @NonNull
    public Integer getType() {
        return type;
    }

    /**
     * 获取频道可见性
     * @see QChatChannelMode
     * @return
     */
    public QChatChannelMode getViewMode() {
        return viewMode;
    }

    /**
     * 设置频道可见性
     * @see QChatChannelMode
     * @param viewMode
     */
    public void setViewMode(QChatChannelMode viewMode) {
        this.viewMode = viewMode;
    }

    /**
     * 所属分组id
     */
    public Long getCategoryId() {
        return categoryId;
    }

    /**
     * 设置所属分组id
     * @param categoryId 所属分组id
     */
    public void setCategoryId(Long categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * 获取同步模式
     * @see QChatChannelSyncMode
     * @return
     */
    public QChatChannelSyncMode getSyncMode() {
        return syncMode;
    }

    /**
     * 设置同步模式
     * @see QChatChannelSyncMode
     * @param syncMode
     */
    public void setSyncMode(QChatChannelSyncMode syncMode) {
        this.syncMode = syncMode;
    }

    /**
     * 访客模式
     * @see QChatVisitorMode
     */
    public QChatVisitorMode getVisitorMode() {
        return visitorMode;
    }

    /**
     * 设置 访客模式
     * @see QChatVisitorMode
     * @param visitorMode
     */
    public void setVisitorMode(QChatVisitorMode visitorMode) {
        this.visitorMode = visitorMode;
    }
}
