/*
 * Wraps the typing event returned after sending one, storing the reference as given with no null
 * check or copy, and exposing it through a single getter.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatTypingEvent;

import java.io.Serializable;

/**
 * 发送正在输入事件结果
 */
public class QChatSendTypingEventResult implements Serializable {

    private final QChatTypingEvent typingEvent;

    public QChatSendTypingEventResult(QChatTypingEvent typingEvent) {
        this.typingEvent = typingEvent;
    }

    public QChatTypingEvent getTypingEvent() {
        return typingEvent;
    }

    @Override
    public String toString() {
        return "QChatSendTypingEventResult{" +
                "typingEvent=" + typingEvent +
                '}';
    }
}
