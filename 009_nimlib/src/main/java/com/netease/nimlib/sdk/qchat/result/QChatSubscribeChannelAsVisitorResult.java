/*
 * Holds the channel ID entries that a visitor could not subscribe to; the constructor keeps the
 * caller's list by reference, so null or later edits to that list show through the getter and
 * toString.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatChannelIdInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 游客订阅子频道对象
 */
public class QChatSubscribeChannelAsVisitorResult implements Serializable {

    private final List<QChatChannelIdInfo> failedList;

    public QChatSubscribeChannelAsVisitorResult(List<QChatChannelIdInfo> failedList) {
        this.failedList = failedList;
    }

    /**
     * 订阅子频道失败的频道Id列表
     */
    public List<QChatChannelIdInfo> getFailedList() {
        // Returns the stored list itself, so changes made through it alter this result.
        return failedList;
    }

    @Override
    public String toString() {
        return "QChatSubscribeChannelResult{" +
                "failedList=" + failedList +
                '}';
    }
}
