/*
 * Carries the message list returned by a channel history query. The list is held by reference, so
 * its order and contents are whatever the producer passed.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatMessage;

import java.io.Serializable;
import java.util.List;

/**
 * 获取频道历史消息结果
 */
public class QChatGetMessageHistoryResult implements Serializable {

    /**
     * 消息列表
     */
    private final List<QChatMessage> messages;

    public QChatGetMessageHistoryResult(List<QChatMessage> messages) {
        // A null list is accepted and returned unchanged by getMessages.
        this.messages = messages;
    }

    /**
     * 获得消息列表
     * @return 消息列表
     */
    public List<QChatMessage> getMessages() {
        return messages;
    }

    @Override
    public String toString() {
        return "QChatGetMessageHistoryResult{" +
                "messages=" + messages +
                '}';
    }
}
