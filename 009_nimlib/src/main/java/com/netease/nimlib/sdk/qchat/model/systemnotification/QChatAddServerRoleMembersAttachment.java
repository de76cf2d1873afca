package com.netease.nimlib.sdk.qchat.model.systemnotification;

import java.util.List;

/**
 * Members were added to a server role.
 */
public interface QChatAddServerRoleMembersAttachment extends QChatSystemNotificationAttachment {

    Long getServerId();

    Long getRoleId();

    List<String> getAddAccids();
}
