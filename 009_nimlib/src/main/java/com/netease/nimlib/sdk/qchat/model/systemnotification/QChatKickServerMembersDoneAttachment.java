package com.netease.nimlib.sdk.qchat.model.systemnotification;

import java.util.List;

/**
 * Members were kicked out of a server.
 */
public interface QChatKickServerMembersDoneAttachment extends QChatSystemNotificationAttachment {

    List<String> getKickedAccids();
}
