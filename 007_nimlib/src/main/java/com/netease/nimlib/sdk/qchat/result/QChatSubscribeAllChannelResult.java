/*
 * Reports subscribing to unread info for all channels: the unread info that came back, and a list
 * of long ids for the entries that failed.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatUnreadInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 订阅所有频道未读信息结果
 */
public class QChatSubscribeAllChannelResult implements Serializable {

    private final List<QChatUnreadInfo> unreadInfoList;
    private final List<Long> failedList;

    public QChatSubscribeAllChannelResult(List<QChatUnreadInfo> unreadInfoList, List<Long> failedList) {
        // Both lists are kept by reference with no null check, so either getter may return null.
        this.unreadInfoList = unreadInfoList;
        this.failedList = failedList;
    }

    public List<QChatUnreadInfo> getUnreadInfoList() {
        return unreadInfoList;
    }

    public List<Long> getFailedList() {
        return failedList;
    }

    @Override
    public String toString() {
        // The text form shows only the unread info; read the failed ids through getFailedList.
        return "QChatSubscribeAllChannelResult{" +
                "unreadInfoList=" + unreadInfoList +
                '}';
    }
}
