package com.netease.nimlib.sdk.qchat.model.systemnotification;

import java.util.List;

/**
 * Accounts were invited to a server.
 */
public interface QChatInviteServerMemberAttachment extends QChatSystemNotificationAttachment {

    String getInviteAccid();

    List<String> getInvitedAccids();

    Long getRequestId();
}
