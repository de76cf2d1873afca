package com.netease.nimlib.sdk.qchat.model.systemnotification;

/**
 * A channel category was deleted.
 */
public interface QChatDeleteChannelCategoryAttachment extends QChatSystemNotificationAttachment {

    Long getChannelCategoryId();
}
