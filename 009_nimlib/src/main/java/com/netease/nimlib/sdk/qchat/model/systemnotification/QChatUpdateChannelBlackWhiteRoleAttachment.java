package com.netease.nimlib.sdk.qchat.model.systemnotification;

import com.netease.nimlib.sdk.qchat.enums.QChatChannelBlackWhiteOperateType;
import com.netease.nimlib.sdk.qchat.enums.QChatChannelBlackWhiteType;

/**
 * A role was added to or removed from a channel's black or white list.
 */
public interface QChatUpdateChannelBlackWhiteRoleAttachment extends QChatSystemNotificationAttachment {

    Long getServerId();

    Long getChannelId();

    QChatChannelBlackWhiteType getChannelBlackWhiteType();

    QChatChannelBlackWhiteOperateType getChannelBlackWhiteOperateType();

    Long getChannelBlackWhiteRoleId();
}
