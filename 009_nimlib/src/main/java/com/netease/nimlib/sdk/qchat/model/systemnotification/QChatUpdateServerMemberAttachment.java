/*
 * Payload for this notification, giving the changed member as a QChatServerMember.
 */
package com.netease.nimlib.sdk.qchat.model.systemnotification;

import com.netease.nimlib.sdk.qchat.model.QChatServerMember;

/**
 * A server member's info changed.
 */
public interface QChatUpdateServerMemberAttachment extends QChatSystemNotificationAttachment {

    QChatServerMember getServerMember();
}
