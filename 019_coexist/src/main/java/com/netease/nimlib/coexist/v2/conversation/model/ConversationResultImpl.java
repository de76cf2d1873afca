/*
 * Holds one page of a conversation listing: an offset, a finished flag and the conversations
 * themselves. Callers fill it through the setters and read it through the V2NIMConversationResult
 * getters. toString prints the whole list only when detail logging is on.
 */
package com.netease.nimlib.coexist.v2.conversation.model;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMConversation;
import com.netease.nimlib.sdk.v2.conversation.result.V2NIMConversationResult;
import com.netease.nimlib.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class ConversationResultImpl implements V2NIMConversationResult {

    /**
     * Zero until setOffset is called; this class never derives it from the list.
     */
    private long offset;

    private boolean finished;

    /**
     * Stays null until setConversationList is called, and the list reference is stored as given
     * without copying.
     */
    private List<V2NIMConversation> conversationList;

    public ConversationResultImpl() {
    }

    @Override
    public long getOffset() {
        return offset;
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public List<V2NIMConversation> getConversationList() {
        return conversationList;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setConversationList(List<V2NIMConversation> conversationList) {
        this.conversationList = conversationList;
    }

    /**
     * With detail logging on, each conversation's own toString is printed. With it off, only the
     * conversation ids are logged, which keeps conversation contents out of the log.
     */
    @Override
    public String toString() {
        if (NimLog.isDetailEnabled()) {
            return "V2NIMConversationResultImpl{" +
                    "offset=" + offset +
                    ", finished=" + finished +
                    ", conversationList=" + conversationList +
                    '}';
        } else {

            // Maps each conversation to its getConversationId value, so a page of three
            // conversations logs as a list of three id strings.
            ArrayList<String> convsationIdList = CollectionUtils.map(conversationList, V2NIMConversation::getConversationId);
            return "V2NIMConversationResultImpl{" +
                    "offset=" + offset +
                    ", finished=" + finished +
                    ", conversationList=" + convsationIdList +
                    '}';
        }
    }
}
