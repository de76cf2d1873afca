package com.netease.nimlib.sdk.qchat.model.systemnotification;

import com.netease.nimlib.sdk.qchat.model.QChatQuickComment;

/**
 * A quick comment was added to or removed from a message.
 */
public interface QChatQuickCommentAttachment extends QChatSystemNotificationAttachment {

    QChatQuickComment getQuickComment();
}
