/*
 * Empty abstract base that gives the chatroom notification attachments one shared supertype for
 * the attachment interface.
 */
package com.netease.nimlib.coexist.v2.chatroom.notification;

import com.netease.nimlib.sdk.v2.chatroom.attachment.V2NIMChatroomNotificationAttachment;

public abstract class AbstractChatroomNotification implements V2NIMChatroomNotificationAttachment {

    public AbstractChatroomNotification() {
    }
}
