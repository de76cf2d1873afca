package com.netease.nimlib.sdk.qchat.model.systemnotification;

import com.netease.nimlib.sdk.qchat.model.QChatServerMember;

/**
 * An invite to a server was accepted.
 */
public interface QChatInviteServerMemberAcceptAttachment extends QChatSystemNotificationAttachment {

    QChatServerMember getServerMember();
}
