/*
 * Holds one server's unread and mentioned counts, plus a max count.
 */
package com.netease.nimlib.sdk.qchat.model;

import java.io.Serializable;

public interface QChatServerUnreadInfo extends Serializable {

    long getServerId();

    int getUnreadCount();

    int getMentionedCount();

    int getMaxCount();
}
