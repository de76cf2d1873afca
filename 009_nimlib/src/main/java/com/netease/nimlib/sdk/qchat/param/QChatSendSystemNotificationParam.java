/*
 * Collects the inputs for a custom system notification. Public constructors pick the audience: the
 * whole server, one channel, listed accounts in a server, or listed accounts in a channel. Each
 * one passes an audience code to one private constructor, which stores the channel ID as null when
 * it is not positive and generates a UUID. Content, push and routing options are set later through
 * setters. toSystemNotification then hands the whole object to QChatSystemNotificationImpl.from to
 * build the notification.
 */
package com.netease.nimlib.sdk.qchat.param;

import android.util.Log;

import androidx.annotation.NonNull;

import com.netease.nimlib.qchat.model.QChatSystemNotificationImpl;
import com.netease.nimlib.sdk.qchat.enums.QChatSystemMessageToType;
import com.netease.nimlib.sdk.qchat.enums.QChatSystemNotificationType;
import com.netease.nimlib.sdk.qchat.model.QChatSystemNotification;
import com.netease.nimlib.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 发送系统消息参数
 */
public class QChatSendSystemNotificationParam {

    /**
     * Log tag used by setPersistEnable's error message.
     */
    private final static String TAG = "SendSystemNotification";
    /**
     * 服务器 ID
     */
    @NonNull
    private final Long serverId;
    /**
     * 子频道 ID
     */
    private final Long channelId;
    /**
     * 发送对象用户列表
     */
    private final List<String> toAccids;
    /**
     *消息体
     */
    private String body;
    /**
     * 消息附件
     */
    private String attach;
    /**
     *扩展字段
     */
    private Map<String, Object> extension;
    /**
     * 状态
     */
    private Integer status;
    /**
     * 推送的自定义 payload
     */
    private Map<String, Object> pushPayload;
    /**
     * 推送消息
     */
    private String pushContent;
    /**
     *是否存储服务器历史消息，默认false
     */
    private boolean persistEnable = false;
    /**
     * 是否需要推送，默认false
     */
    private boolean pushEnable = false;
    /**
     * 是否需要角标计数，默认true
     */
    private boolean needBadge = true;
    /**
     * 是否需要推送昵称，默认true
     */
    private boolean needPushNick = true;
    /**
     * 是否需要路由，默认true
     */
    private boolean isRouteEnable = true;

    /**
     * 路由环境
     */
    private String env;
    /**
     * 发送对象类型
     */
    private final Integer toType;
    /**
     * uuid
     */
    @NonNull
    private final String uuid;

    /**
     * Whole-server audience: channel 0 becomes a null channelId, and toAccids is a new empty list.
     */
    public QChatSendSystemNotificationParam(long serverId) {
        this(serverId, 0, new ArrayList<>(), QChatSystemMessageToType.SERVER.getValue());
    }

    /**
     * Channel audience with no account list; toAccids is empty rather than null.
     */
    public QChatSendSystemNotificationParam(long serverId, long channelId) {
        this(serverId, channelId, new ArrayList<>(), QChatSystemMessageToType.CHANNEL.getValue());
    }

    /**
     * The caller's list is stored without copying, so later changes to that list show through
     * getToAccids.
     */
    public QChatSendSystemNotificationParam(long serverId, List<String> toAccids) {
        this(serverId, 0, toAccids, QChatSystemMessageToType.SERVER_ACCIDS.getValue());
    }

    /**
     * Account list scoped to one channel; a channelId of 0 or below still ends up stored as null.
     */
    public QChatSendSystemNotificationParam(long serverId, long channelId, List<String> toAccids) {
        this(serverId, channelId, toAccids, QChatSystemMessageToType.CHANNEL_ACCIDS.getValue());
    }

    /**
     * Shared constructor. For example, (10, 0, list, SERVER value) stores channelId null, and (10,
     * 7, list, CHANNEL value) stores 7.
     */
    private QChatSendSystemNotificationParam(long serverId, long channelId, List<String> toAccids, int toType) {
        this.serverId = serverId;
        if (channelId > 0) {
            this.channelId = channelId;
        } else {
            this.channelId = null;
        }
        this.toAccids = toAccids;
        this.toType = toType;
        this.uuid = StringUtils.generateUuid();
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public void setExtension(Map<String, Object> extension) {
        this.extension = extension;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setPushPayload(Map<String, Object> pushPayload) {
        this.pushPayload = pushPayload;
    }

    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    @NonNull
    public Long getServerId() {
        return serverId;
    }

    public Long getChannelId() {
        return channelId;
    }

    public List<String> getToAccids() {
        return toAccids;
    }

    public String getAttach() {
        return attach;
    }

    public Map<String, Object> getExtension() {
        return extension;
    }

    public Integer getStatus() {
        return status;
    }

    public Map<String, Object> getPushPayload() {
        return pushPayload;
    }

    public String getPushContent() {
        return pushContent;
    }

    public boolean isPersistEnable() {
        return persistEnable;
    }

    public void setPersistEnable(boolean persistEnable) {
        // A true value with no target accounts only logs an error. The flag is still set below, so
        // the call never fails.
        if (persistEnable && (toAccids == null || toAccids.isEmpty())) {
            Log.e(TAG, "set persistEnable = true only if toAccids is not null");
        }

        this.persistEnable = persistEnable;
    }

    @NonNull
    public Integer getToType() {
        return toType;
    }

    public boolean isPushEnable() {
        return pushEnable;
    }

    public void setPushEnable(boolean pushEnable) {
        this.pushEnable = pushEnable;
    }

    public boolean isNeedBadge() {
        return needBadge;
    }

    public void setNeedBadge(boolean needBadge) {
        this.needBadge = needBadge;
    }

    public boolean isNeedPushNick() {
        return needPushNick;
    }

    public void setNeedPushNick(boolean needPushNick) {
        this.needPushNick = needPushNick;
    }

    public boolean isRouteEnable() {
        return isRouteEnable;
    }

    public void setRouteEnable(boolean routeEnable) {
        isRouteEnable = routeEnable;
    }

    public String getEnv() {
        return env;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    /**
     * Always reports the custom type; the type cannot be changed through this parameter object.
     */
    public QChatSystemNotificationType getType() {
        return QChatSystemNotificationType.CUSTOM;
    }

    @NonNull
    public String getUuid() {
        return uuid;
    }

    /**
     * Builds the notification from this object's current state on every call; nothing is cached
     * here.
     */
    public QChatSystemNotification toSystemNotification() {
        return QChatSystemNotificationImpl.from(this);
    }
}
