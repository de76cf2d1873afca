package com.netease.nimlib.sdk.qchat.model.systemnotification;

import com.netease.nimlib.sdk.qchat.model.QChatServerMember;

/**
 * An application to join a server was accepted.
 */
public interface QChatApplyJoinServerMemberAcceptAttachment extends QChatSystemNotificationAttachment {

    QChatServerMember getServerMember();
}
