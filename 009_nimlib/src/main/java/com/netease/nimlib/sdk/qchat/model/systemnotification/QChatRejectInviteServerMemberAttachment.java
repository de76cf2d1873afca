package com.netease.nimlib.sdk.qchat.model.systemnotification;

/**
 * An invite to a server was rejected.
 */
public interface QChatRejectInviteServerMemberAttachment extends QChatSystemNotificationAttachment {

    Long getRequestId();
}
