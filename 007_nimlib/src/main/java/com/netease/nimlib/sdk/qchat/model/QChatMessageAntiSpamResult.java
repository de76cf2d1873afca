/*
 * Immutable outcome of an anti-spam check on a message: a spam flag and the raw yidun result
 * string, both fixed at construction.
 */
package com.netease.nimlib.sdk.qchat.model;

/**
 * 消息反垃圾的结果
 */
public class QChatMessageAntiSpamResult {
    /**
     * 是否是垃圾消息
     */
    private final boolean isAntiSpam;
    /**
     * 易盾反垃圾的处理结果
     */
    private final String yidunAntiSpamRes;

    /**
     * Performs no validation, so yidunAntiSpamRes may be null, and toString then prints null.
     */
    public QChatMessageAntiSpamResult(boolean isAntiSpam, String yidunAntiSpamRes) {
        this.isAntiSpam = isAntiSpam;
        this.yidunAntiSpamRes = yidunAntiSpamRes;
    }

    public boolean isAntiSpam() {
        return isAntiSpam;
    }

    public String getYidunAntiSpamRes() {
        return yidunAntiSpamRes;
    }

    @Override
    public String toString() {
        return "QChatMessageAntiSpamResult{" +
                "isAntiSpam=" + isAntiSpam +
                ", yidunAntiSpamRes='" + yidunAntiSpamRes + '\'' +
                '}';
    }
}
