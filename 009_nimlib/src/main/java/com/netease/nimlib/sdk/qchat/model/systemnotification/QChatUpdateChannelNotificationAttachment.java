/*
 * Payload for this notification; getChannel returns the channel as a QChatChannel object.
 */
package com.netease.nimlib.sdk.qchat.model.systemnotification;

import com.netease.nimlib.sdk.qchat.model.QChatChannel;

/**
 * A channel's info changed.
 */
public interface QChatUpdateChannelNotificationAttachment extends QChatSystemNotificationAttachment {

    QChatChannel getChannel();
}
