/*
 * Payload type for this notification; implementations supply the new member as a QChatServerMember
 * record.
 */
package com.netease.nimlib.sdk.qchat.model.systemnotification;

import com.netease.nimlib.sdk.qchat.model.QChatServerMember;

/**
 * An applicant joined the server.
 */
public interface QChatApplyJoinServerMemberDoneAttachment extends QChatSystemNotificationAttachment {

    QChatServerMember getServerMember();
}
