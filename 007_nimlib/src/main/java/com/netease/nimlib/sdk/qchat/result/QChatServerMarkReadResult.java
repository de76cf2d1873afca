/*
 * Reports a server mark-read call as two lists of server ids, split into those that succeeded and
 * those that failed, plus a timestamp.
 */
package com.netease.nimlib.sdk.qchat.result;

import java.io.Serializable;
import java.util.List;

/**
 * 服务器标记已读结果
 */
public class QChatServerMarkReadResult implements Serializable {

    private final List<Long> successServerIds;
    private final List<Long> failedServerIds;

    /**
     * A primitive long, so it always has a value, zero if the caller passed zero.
     */
    private final long timestamp;

    public QChatServerMarkReadResult(List<Long> successServerIds, List<Long> failedServerIds, long timestamp) {
        // Both lists are kept by reference with no null check, so either getter may return null or
        // a list the caller still changes.
        this.successServerIds = successServerIds;
        this.failedServerIds = failedServerIds;
        this.timestamp = timestamp;
    }

    public List<Long> getSuccessServerIds() {
        return successServerIds;
    }

    public List<Long> getFailedServerIds() {
        return failedServerIds;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String toString() {
        // The text form shows only the two id lists; read the timestamp through its getter.
        return "QChatServerMarkReadResult{" +
                "successServerIds=" + successServerIds +
                ", failedServerIds=" + failedServerIds +
                '}';
    }
}
