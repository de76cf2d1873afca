/*
 * Carries one page of message search hits together with the inherited paging state: a has-more
 * flag, the next time tag and a cursor.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatMessage;

import java.io.Serializable;
import java.util.List;

/**
 * 搜索消息按页查询结果
 */
public class QChatSearchMsgByPageResult extends QChatGetByPageWithCursorResult implements Serializable {

    private final List<QChatMessage> messages;

    public QChatSearchMsgByPageResult(boolean hasMore, long nextTimeTag, String cursor, List<QChatMessage> messages) {
        super(hasMore, nextTimeTag, cursor);
        // Kept by reference with no copy or null check, so a null list passes straight through to
        // getMessages.
        this.messages = messages;
    }

    /**
     * This override and the two below only delegate to the superclass getters and add no behaviour
     * of their own.
     */
    @Override
    public boolean isHasMore() {
        return super.isHasMore();
    }

    @Override
    public long getNextTimeTag() {
        return super.getNextTimeTag();
    }

    @Override
    public String getCursor() {
        return super.getCursor();
    }

    public List<QChatMessage> getMessages() {
        return messages;
    }

    @Override
    public String toString() {
        // Reads the inherited paging fields directly rather than through the overridden getters.
        return "QChatSearchMsgByPageResult{" +
                "hasMore=" + hasMore +
                ", nextTimeTag=" + nextTimeTag +
                ", cursor='" + cursor + '\'' +
                ", messages=" + messages +
                '}';
    }
}
