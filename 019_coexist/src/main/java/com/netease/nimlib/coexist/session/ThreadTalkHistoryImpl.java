/*
 * Holds one thread's history: its root message, a time, a reply count, and a reply list. The
 * constructor copies the reply list, widening IMMessageImpl to IMMessage. replyAmount is stored as
 * given and is not derived from the list size.
 */
package com.netease.nimlib.coexist.session;

import com.netease.nimlib.session.IMMessageImpl;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.ThreadTalkHistory;

import java.util.ArrayList;
import java.util.List;

public class ThreadTalkHistoryImpl implements ThreadTalkHistory {

    private final IMMessageImpl thread;

    private final long time;

    private final int replyAmount;

    private final List<IMMessage> replyList;

    public ThreadTalkHistoryImpl(IMMessageImpl thread, long time, int replyAmount, List<IMMessageImpl> replyList){
        this.thread = thread;
        this.time = time;
        this.replyAmount = replyAmount;
        // The copy means later changes to the caller's list do not show up here; a null list
        // throws NullPointerException.
        this.replyList = new ArrayList<>(replyList);
    }

    @Override
    public IMMessage getThread() {
        return thread;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public int getReplyAmount() {
        return replyAmount;
    }

    @Override
    public List<IMMessage> getReplyList() {
        return replyList;
    }
}
