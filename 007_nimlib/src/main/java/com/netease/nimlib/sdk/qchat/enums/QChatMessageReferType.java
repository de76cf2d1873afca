/*
 * Holds the codes 1, 2 and 3 for the kinds of message reference to query, the last covering all
 * kinds, and looks a constant up by its code.
 */
package com.netease.nimlib.sdk.qchat.enums;

public enum QChatMessageReferType {
    /**
     * Reply 回复，ThreadReply 引用消息回复，All 所有类型
     */
    REPLAY(1),THREAD(2),ALL(3);

    private int value;

    QChatMessageReferType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Codes outside 1..3 return null.
     */
    public static QChatMessageReferType typeOfValue(int value) {
        for (QChatMessageReferType qChatMessageNotifyType : values()) {
            if (qChatMessageNotifyType.getValue() == value) {
                return qChatMessageNotifyType;
            }
        }
        return null;
    }
}
