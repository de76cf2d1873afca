package com.netease.nimlib.sdk.qchat.model.systemnotification;

import com.netease.nimlib.sdk.qchat.model.QChatServerMember;

/**
 * Someone joined a server with an invite code.
 */
public interface QChatJoinServerByInviteCodeAttachment extends QChatSystemNotificationAttachment {

    QChatServerMember getServerMember();

    String getInviteCode();
}
