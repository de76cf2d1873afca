package com.netease.nimlib.sdk.qchat.model;

import com.netease.nimlib.sdk.qchat.enums.QChatSystemMessageToType;
import com.netease.nimlib.sdk.qchat.enums.QChatSystemNotificationType;
import com.netease.nimlib.sdk.qchat.model.systemnotification.QChatSystemNotificationAttachment;

import java.io.Serializable;
import java.util.List;

/**
 * A system notification in a server or channel: sent by the server itself (membership, roles,
 * channels ...) or by a member (a custom one), to the whole server, a channel or some accounts.
 */
public interface QChatSystemNotification extends Serializable {

    long getServerId();

    long getChannelId();

    List<String> getToAccids();

    QChatSystemMessageToType getToType();

    String getFromAccount();

    int getFromClientType();

    String getFromDeviceId();

    String getFromNick();

    long getTime();

    long getUpdateTime();

    QChatSystemNotificationType getType();

    String getMsgIdClient();

    long getMsgIdServer();

    String getBody();

    String getAttach();

    QChatSystemNotificationAttachment getAttachment();

    String getExtension();

    int getStatus();

    String getPushPayload();

    String getPushContent();

    boolean isPersistEnable();

    boolean isPushEnable();

    boolean isNeedBadge();

    boolean isNeedPushNick();

    boolean isRouteEnable();

    String getEnv();
}
