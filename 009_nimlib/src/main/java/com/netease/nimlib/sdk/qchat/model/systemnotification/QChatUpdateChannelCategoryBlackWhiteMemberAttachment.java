package com.netease.nimlib.sdk.qchat.model.systemnotification;

import com.netease.nimlib.sdk.qchat.enums.QChatChannelBlackWhiteOperateType;
import com.netease.nimlib.sdk.qchat.enums.QChatChannelBlackWhiteType;
import java.util.List;

/**
 * Accounts were added to or removed from a channel category's black or white list.
 */
public interface QChatUpdateChannelCategoryBlackWhiteMemberAttachment extends QChatSystemNotificationAttachment {

    Long getServerId();

    Long getChannelCategoryId();

    QChatChannelBlackWhiteType getChannelBlackWhiteType();

    QChatChannelBlackWhiteOperateType getChannelBlackWhiteOperateType();

    List<String> getToAccids();
}
