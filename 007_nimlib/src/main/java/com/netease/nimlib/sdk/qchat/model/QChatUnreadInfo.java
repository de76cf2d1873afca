package com.netease.nimlib.sdk.qchat.model;

import java.io.Serializable;

/**
 * A channel's unread state for the account: what it last read, how many messages and mentions are
 * unread since, and the newest message's time.
 */
public interface QChatUnreadInfo extends Serializable {

    long getServerId();

    long getChannelId();

    long getAckTimeTag();

    int getUnreadCount();

    int getMentionedCount();

    int getMaxCount();

    long getLastMsgTime();
}
