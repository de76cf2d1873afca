/*
 * Holds one page of local conversations, with an offset and a finished flag, all filled through
 * the setters.
 */
package com.netease.nimlib.v2.conversation.impl;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.sdk.v2.conversation.model.V2NIMLocalConversation;
import com.netease.nimlib.sdk.v2.conversation.result.V2NIMLocalConversationResult;
import com.netease.nimlib.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class LocalConversationResultImpl implements V2NIMLocalConversationResult {
    private long offset;
    private boolean finished;
    private List<V2NIMLocalConversation> conversationList;

    @Override
    public long getOffset() {
        return offset;
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public List<V2NIMLocalConversation> getConversationList() {
        return conversationList;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setConversationList(List<V2NIMLocalConversation> conversationList) {
        this.conversationList = conversationList;
    }

    /**
     * With debug logging on, the full conversation objects are printed. Otherwise the list is
     * reduced to conversation ids through CollectionUtils.mapToList, so the summary leaves out
     * each conversation's other fields.
     */
    @Override
    public String toString() {

        if (NimLog.isDebugEnabled()) {
            return "V2NIMLocalConversationResultImpl{" +
                    "offset=" + offset +
                    ", finished=" + finished +
                    ", conversationList=" + conversationList +
                    '}';
        } else {
            final ArrayList<String> ids = CollectionUtils.mapToList(conversationList, V2NIMLocalConversation::getConversationId);
            return "V2NIMLocalConversationResultImpl{" +
                    "offset=" + offset +
                    ", finished=" + finished +
                    ", conversationList=" + ids +
                    '}';
        }
    }
}
