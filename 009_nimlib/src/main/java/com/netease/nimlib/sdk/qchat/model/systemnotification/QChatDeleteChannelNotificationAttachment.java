/*
 * Payload for this notification; the deleted channel comes back as a whole QChatChannel, not only
 * as an id.
 */
package com.netease.nimlib.sdk.qchat.model.systemnotification;

import com.netease.nimlib.sdk.qchat.model.QChatChannel;

/**
 * A channel was deleted.
 */
public interface QChatDeleteChannelNotificationAttachment extends QChatSystemNotificationAttachment {

    QChatChannel getChannel();
}
