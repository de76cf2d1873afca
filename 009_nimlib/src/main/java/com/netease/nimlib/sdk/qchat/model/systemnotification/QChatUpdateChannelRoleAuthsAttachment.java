/*
 * Payload naming the server, channel and role whose channel permissions changed, with the
 * permissions that changed.
 */
package com.netease.nimlib.sdk.qchat.model.systemnotification;

import com.netease.nimlib.sdk.qchat.enums.QChatRoleOption;
import com.netease.nimlib.sdk.qchat.enums.QChatRoleResource;
import java.util.Map;

/**
 * A role's permissions in a channel changed.
 */
public interface QChatUpdateChannelRoleAuthsAttachment extends QChatSystemNotificationAttachment {

    Long getServerId();

    Long getChannelId();

    Long getRoleId();

    Long getParentRoleId();

    /**
     * Keyed by QChatRoleResource, each key mapped to the QChatRoleOption it now has.
     */
    Map<QChatRoleResource, QChatRoleOption> getUpdateAuths();
}
