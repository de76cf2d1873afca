/*
 * Payload type for this notification; getChannelCategory returns the created category as a
 * QChatChannelCategory object.
 */
package com.netease.nimlib.sdk.qchat.model.systemnotification;

import com.netease.nimlib.sdk.qchat.model.QChatChannelCategory;

/**
 * A channel category was created.
 */
public interface QChatCreateChannelCategoryAttachment extends QChatSystemNotificationAttachment {

    QChatChannelCategory getChannelCategory();
}
