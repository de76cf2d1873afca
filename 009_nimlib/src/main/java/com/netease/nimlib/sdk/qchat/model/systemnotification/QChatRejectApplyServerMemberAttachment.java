package com.netease.nimlib.sdk.qchat.model.systemnotification;

/**
 * An application to join a server was rejected.
 */
public interface QChatRejectApplyServerMemberAttachment extends QChatSystemNotificationAttachment {

    Long getRequestId();
}
