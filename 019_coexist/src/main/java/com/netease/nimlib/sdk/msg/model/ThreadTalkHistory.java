package com.netease.nimlib.sdk.msg.model;

import java.util.List;

/**
 * A thread's talk: its root message, the time of the query, how many replies it has and the replies
 * fetched.
 */
public interface ThreadTalkHistory {

    IMMessage getThread();

    long getTime();

    int getReplyAmount();

    List<IMMessage> getReplyList();
}
