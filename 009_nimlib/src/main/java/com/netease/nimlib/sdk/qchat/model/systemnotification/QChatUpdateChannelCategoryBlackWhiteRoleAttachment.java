package com.netease.nimlib.sdk.qchat.model.systemnotification;

import com.netease.nimlib.sdk.qchat.enums.QChatChannelBlackWhiteOperateType;
import com.netease.nimlib.sdk.qchat.enums.QChatChannelBlackWhiteType;

/**
 * A role was added to or removed from a channel category's black or white list.
 */
public interface QChatUpdateChannelCategoryBlackWhiteRoleAttachment extends QChatSystemNotificationAttachment {

    Long getServerId();

    Long getChannelCategoryId();

    QChatChannelBlackWhiteType getChannelBlackWhiteType();

    QChatChannelBlackWhiteOperateType getChannelBlackWhiteOperateType();

    Long getRoleId();
}
