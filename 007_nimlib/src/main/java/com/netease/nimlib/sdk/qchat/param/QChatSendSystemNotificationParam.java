/*
 * Holds the inputs for sending a custom system notification to a whole server, to one channel, or
 * to listed accounts in either. Each public constructor picks a QChatSystemMessageToType value and
 * passes it to the one private constructor. That constructor stores the ids, turns a channel id of
 * zero or less into null, and creates a fresh uuid. Content, push and routing options are then set
 * through setters. Finally, toSystemNotification hands the whole object to
 * QChatSystemNotificationImpl.fromParam.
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
 * 发送系统通知参数
 */
public class QChatSendSystemNotificationParam {
    /**
     * Log tag used only by the error logged in setPersistEnable.
     */
    private static final String TAG = "SendSystemNotification";

    /**
     * Generated once in the private constructor, so each param object carries its own id; sending
     * the same object twice reuses it.
     */
    @NonNull
    private final String uuid;

    @NonNull
    private final Long serverId;
    /**
     * Null whenever the constructor received a channel id of zero or less, which is what the two
     * server-level constructors pass.
     */
    private final Long channelId;
    /**
     * The caller's list is kept as given rather than copied, so later edits to it show here; the
     * server and channel forms pass a new empty list.
     */
    private final List<String> toAccids;

    @NonNull
    private final Integer toType;

    private String body;

    // 下列属性参考SystemNotification
    private String attach;
    private Map<String, Object> extension;
    private Integer status;

    // 仅当toAccids不为空时才应设置为true
    private boolean persistEnable = false;

    // 下列属性作为推送的内容或控制信息
    private boolean pushEnable = false;
    /**
     * Starts true, while pushEnable starts false.
     */
    private boolean needBadge = true;
    private Map<String, Object> pushPayload;
    private String pushContent;
    private boolean needPushNick = true;

    /**
     * Starts true and is changed only through setRouteEnable.
     */
    private boolean isRouteEnable = true;
    private String env;

    /**
     * Server-wide form: channel id 0 becomes a null channelId, and the account list is empty.
     */
    public QChatSendSystemNotificationParam(long serverId) {
        this(serverId, 0, new ArrayList<>(), QChatSystemMessageToType.SERVER.getValue());
    }

    /**
     * Channel form; a channelId of 0 or less is still stored as null, while toType stays CHANNEL.
     */
    public QChatSendSystemNotificationParam(long serverId, long channelId) {
        this(serverId, channelId, new ArrayList<>(), QChatSystemMessageToType.CHANNEL.getValue());
    }

    /**
     * Listed accounts within the server, with no channel (channelId ends up null).
     */
    public QChatSendSystemNotificationParam(long serverId, List<String> toAccids) {
        this(serverId, 0, toAccids, QChatSystemMessageToType.SERVER_ACCIDS.getValue());
    }

    /**
     * Listed accounts within one channel.
     */
    public QChatSendSystemNotificationParam(long serverId, long channelId, List<String> toAccids) {
        this(serverId, channelId, toAccids, QChatSystemMessageToType.CHANNEL_ACCIDS.getValue());
    }

    /**
     * Example: (5, 0, list, SERVER_ACCIDS value) yields serverId 5, channelId null, toAccids the
     * same list, and a new uuid.
     */
    private QChatSendSystemNotificationParam(long serverId, long channelId, List<String> toAccids, int toType) {
        this.serverId = serverId;
        // Only positive ids are kept; the server forms pass 0 to reach the null branch.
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
        // The check uses the account list held at call time; a null or empty list only causes an
        // error log, and the flag is stored either way.
        if (persistEnable && (this.toAccids == null || this.toAccids.isEmpty())) {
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
     * Fixed value: every notification built from this param is CUSTOM, and no setter changes it.
     */
    public QChatSystemNotificationType getType() {
        return QChatSystemNotificationType.CUSTOM;
    }

    @NonNull
    public String getUuid() {
        return uuid;
    }

    /**
     * Reads this object's current state, so call it after all setters have run.
     */
    public QChatSystemNotification toSystemNotification() {
        return QChatSystemNotificationImpl.fromParam(this);
    }
}
