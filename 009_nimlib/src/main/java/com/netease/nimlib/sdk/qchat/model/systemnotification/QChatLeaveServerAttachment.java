/*
 * Payload for this notification, giving the leaving member's QChatServerMember record.
 */
package com.netease.nimlib.sdk.qchat.model.systemnotification;

import com.netease.nimlib.sdk.qchat.model.QChatServerMember;

/**
 * A member left a server.
 */
public interface QChatLeaveServerAttachment extends QChatSystemNotificationAttachment {

    QChatServerMember getServerMember();
}
