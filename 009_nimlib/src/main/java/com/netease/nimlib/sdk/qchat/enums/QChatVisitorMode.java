/*
 * Visitor visibility modes for a channel, with codes 0, 1 and 2. Unlike the other lookup enums,
 * typeOfValue never returns null: any unmatched code falls back to FOLLOW.
 */
package com.netease.nimlib.sdk.qchat.enums;

/**
 * 频道访客模式
 */
public enum QChatVisitorMode {

    /**
     * 对于访客可见
     */
    VISIBLE(0),

    /**
     * 对于访客不可见
     */
    INVISIBLE(1),

    /**
     * 频道可见性和父类的可见性保持一致
     */
    FOLLOW(0b10);

    private final int value; // 使用final关键字确保value不可变

    // 枚举构造函数
    QChatVisitorMode(int value) {
        this.value = value;
    }

    // 获取对应的值
    public int getValue() {
        return value;
    }

    // 静态方法，用于将整数转换为QChatVisitorMode的实例
    public static QChatVisitorMode typeOfValue(int value) {
        for (QChatVisitorMode type : values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return FOLLOW; // 默认为 FOLLOW
    }
}
