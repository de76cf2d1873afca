/*
 * Holds the IDs of servers that could not be left as a visitor; the constructor keeps the caller's
 * list by reference, so null or later edits to that list show through the getter.
 */
package com.netease.nimlib.sdk.qchat.result;

import java.io.Serializable;
import java.util.List;

/**
 * 以游客身份退出一个或多个服务器对象
 */
public class QChatLeaveServerAsVisitorResult implements Serializable {

    private final List<Long> failedList;

    public QChatLeaveServerAsVisitorResult(List<Long> failedList) {
        this.failedList = failedList;
    }

    /**
     * 退出服务器失败的Id列表
     */
    public List<Long> getFailedList() {
        // Returns the stored list itself, not a copy.
        return failedList;
    }

    @Override
    public String toString() {
        return "QChatLeaveServerAsVisitorResult{" +
                "failedList=" + failedList +
                '}';
    }
}
