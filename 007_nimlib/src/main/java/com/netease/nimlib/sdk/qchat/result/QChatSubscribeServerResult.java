/*
 * Wraps the server ids that failed in a server subscribe call; the list is stored by reference
 * with no null check, so getFailedList may return null.
 */
package com.netease.nimlib.sdk.qchat.result;

import java.io.Serializable;
import java.util.List;

/**
 * 订阅服务器结果
 */
public class QChatSubscribeServerResult implements Serializable {

    private final List<Long> failedList;

    public QChatSubscribeServerResult(List<Long> failedList) {
        this.failedList = failedList;
    }

    public List<Long> getFailedList() {
        return failedList;
    }

    @Override
    public String toString() {
        return "QChatSubscribeServerResult{" +
                "failedList=" + failedList +
                '}';
    }
}
