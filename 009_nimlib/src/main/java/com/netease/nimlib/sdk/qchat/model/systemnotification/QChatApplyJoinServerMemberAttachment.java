package com.netease.nimlib.sdk.qchat.model.systemnotification;

/**
 * Someone applied to join a server.
 */
public interface QChatApplyJoinServerMemberAttachment extends QChatSystemNotificationAttachment {

    String getApplyAccid();

    Long getRequestId();
}
