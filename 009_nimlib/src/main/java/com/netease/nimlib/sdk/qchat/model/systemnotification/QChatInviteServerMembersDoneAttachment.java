package com.netease.nimlib.sdk.qchat.model.systemnotification;

import java.util.List;

/**
 * Invited accounts joined the server.
 */
public interface QChatInviteServerMembersDoneAttachment extends QChatSystemNotificationAttachment {

    List<String> getInvitedAccids();
}
