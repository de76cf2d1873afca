package com.netease.nimlib.sdk.qchat.model.systemnotification;

import java.util.List;

/**
 * Members were removed from a server role.
 */
public interface QChatDeleteServerRoleMembersAttachment extends QChatSystemNotificationAttachment {

    Long getServerId();

    Long getRoleId();

    List<String> getDeleteAccids();
}
