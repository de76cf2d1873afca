/*
 * Payload for this notification, giving the created server as a QChatServer.
 */
package com.netease.nimlib.sdk.qchat.model.systemnotification;

import com.netease.nimlib.sdk.qchat.model.QChatServer;

/**
 * A server was created.
 */
public interface QChatCreateServerAttachment extends QChatSystemNotificationAttachment {

    QChatServer getServer();
}
