/*
 * Payload naming the server and role, with the changed permissions as a map from QChatRoleResource
 * to QChatRoleOption.
 */
package com.netease.nimlib.sdk.qchat.model.systemnotification;

import com.netease.nimlib.sdk.qchat.enums.QChatRoleOption;
import com.netease.nimlib.sdk.qchat.enums.QChatRoleResource;
import java.util.Map;

/**
 * A server role's permissions changed.
 */
public interface QChatUpdateServerRoleAuthsAttachment extends QChatSystemNotificationAttachment {

    Long getServerId();

    Long getRoleId();

    Map<QChatRoleResource, QChatRoleOption> getUpdateAuths();
}
