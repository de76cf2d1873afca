/*
 * Holds the IDs of servers that a visitor could not subscribe to; the list passed in is kept by
 * reference, so null or later edits by the caller show through the getter.
 */
package com.netease.nimlib.sdk.qchat.result;

import java.io.Serializable;
import java.util.List;

/**
 * 游客订阅服务器对象
 */
public class QChatSubscribeServerAsVisitorResult implements Serializable {

    private final List<Long> failedList;

    public QChatSubscribeServerAsVisitorResult(List<Long> failedList) {
        this.failedList = failedList;
    }

    /**
     * 订阅服务器失败的Id列表
     */
    public List<Long> getFailedList() {
        // Returns the stored list itself, not a copy.
        return failedList;
    }

    @Override
    public String toString() {
        return "QChatSubscribeServerAsVisitorResult{" +
                "failedList=" + failedList +
                '}';
    }
}
