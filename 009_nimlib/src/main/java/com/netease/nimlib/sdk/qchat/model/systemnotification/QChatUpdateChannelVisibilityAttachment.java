package com.netease.nimlib.sdk.qchat.model.systemnotification;

import com.netease.nimlib.sdk.qchat.enums.QChatInOutType;

/**
 * A channel came into or went out of the account's sight.
 */
public interface QChatUpdateChannelVisibilityAttachment extends QChatSystemNotificationAttachment {

    Long getServerId();

    Long getChannelId();

    QChatInOutType getInOutType();
}
