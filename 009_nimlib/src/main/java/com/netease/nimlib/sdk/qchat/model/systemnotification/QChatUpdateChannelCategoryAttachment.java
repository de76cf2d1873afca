/*
 * Payload for this notification; getChannelCategory returns the category as a
 * QChatChannelCategory, as the create notification does.
 */
package com.netease.nimlib.sdk.qchat.model.systemnotification;

import com.netease.nimlib.sdk.qchat.model.QChatChannelCategory;

/**
 * A channel category's info changed.
 */
public interface QChatUpdateChannelCategoryAttachment extends QChatSystemNotificationAttachment {

    QChatChannelCategory getChannelCategory();
}
