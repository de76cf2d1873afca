/*
 * Holds one page of messages that mention the user, plus the paging state kept by the parent
 * result: whether more pages remain and the time tag that marks where the next page starts.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatMessage;

import java.io.Serializable;
import java.util.List;

/**
 * 分页获取@我的信息结果对象
 */
public class QChatGetMentionedMeMessagesResult extends QChatGetByPageResult implements Serializable{

    private final List<QChatMessage> messages;

    public QChatGetMentionedMeMessagesResult(boolean hasMore, long nextTimeTag, List<QChatMessage> messages) {
        // The parent constructor must store hasMore and nextTimeTag first; toString reads those
        // inherited fields directly, and the message list is kept by reference, so null stays
        // null.
        super(hasMore, nextTimeTag);
        this.messages = messages;
    }

    /**
     * 消息列表
     */
    public List<QChatMessage> getMessages() {
        return messages;
    }

    @Override
    public String toString() {
        return "QChatGetMentionedMessagesResult{" +
                "hasMore=" + hasMore +
                ", nextTimeTag=" + nextTimeTag +
                ", messages=" + messages +
                '}';
    }
}
