/*
 * Payload for this notification, giving the removed server as a QChatServer.
 */
package com.netease.nimlib.sdk.qchat.model.systemnotification;

import com.netease.nimlib.sdk.qchat.model.QChatServer;

/**
 * A server was removed.
 */
public interface QChatRemoveServerAttachment extends QChatSystemNotificationAttachment {

    QChatServer getServer();
}
