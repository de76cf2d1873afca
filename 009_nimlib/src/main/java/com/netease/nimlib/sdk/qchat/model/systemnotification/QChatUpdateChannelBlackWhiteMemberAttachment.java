package com.netease.nimlib.sdk.qchat.model.systemnotification;

import com.netease.nimlib.sdk.qchat.enums.QChatChannelBlackWhiteOperateType;
import com.netease.nimlib.sdk.qchat.enums.QChatChannelBlackWhiteType;
import java.util.List;

/**
 * Accounts were added to or removed from a channel's black or white list.
 */
public interface QChatUpdateChannelBlackWhiteMemberAttachment extends QChatSystemNotificationAttachment {

    Long getServerId();

    Long getChannelId();

    QChatChannelBlackWhiteType getChannelBlackWhiteType();

    QChatChannelBlackWhiteOperateType getChannelBlackWhiteOperateType();

    List<String> getChannelBlackWhiteToAccids();
}
