/*
 * Payload for this notification, giving the server as a QChatServer.
 */
package com.netease.nimlib.sdk.qchat.model.systemnotification;

import com.netease.nimlib.sdk.qchat.model.QChatServer;

/**
 * A server's info changed.
 */
public interface QChatUpdateServerAttachment extends QChatSystemNotificationAttachment {

    QChatServer getServer();
}
