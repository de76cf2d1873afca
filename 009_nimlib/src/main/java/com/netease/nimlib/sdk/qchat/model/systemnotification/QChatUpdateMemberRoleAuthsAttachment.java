/*
 * Payload naming server, channel and account, plus the changed permissions, keyed by
 * QChatRoleResource.
 */
package com.netease.nimlib.sdk.qchat.model.systemnotification;

import com.netease.nimlib.sdk.qchat.enums.QChatRoleOption;
import com.netease.nimlib.sdk.qchat.enums.QChatRoleResource;
import java.util.Map;

/**
 * A member's own permissions in a channel changed.
 */
public interface QChatUpdateMemberRoleAuthsAttachment extends QChatSystemNotificationAttachment {

    Long getServerId();

    Long getChannelId();

    /**
     * Account id of the member whose permissions these are.
     */
    String getAccid();

    Map<QChatRoleResource, QChatRoleOption> getUpdateAuths();
}
