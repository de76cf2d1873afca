package com.netease.nimlib.sdk.qchat.model.systemnotification;

import com.netease.nimlib.sdk.qchat.enums.QChatInOutType;

/**
 * The account entered or left a server.
 */
public interface QChatServerEnterLeaveAttachment extends QChatSystemNotificationAttachment {

    Long getServerId();

    QChatInOutType getInOutType();
}
