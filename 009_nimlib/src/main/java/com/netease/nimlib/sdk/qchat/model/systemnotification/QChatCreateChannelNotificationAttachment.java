/*
 * Payload for this notification; getChannel returns the new channel's QChatChannel object.
 */
package com.netease.nimlib.sdk.qchat.model.systemnotification;

import com.netease.nimlib.sdk.qchat.model.QChatChannel;

/**
 * A channel was created.
 */
public interface QChatCreateChannelNotificationAttachment extends QChatSystemNotificationAttachment {

    QChatChannel getChannel();
}
