/*
 * Reports subscribing to unread info for chosen channels: the unread info that came back, and the
 * failures as channel id info objects rather than plain numeric ids.
 */
package com.netease.nimlib.sdk.qchat.result;

import com.netease.nimlib.sdk.qchat.model.QChatChannelIdInfo;
import com.netease.nimlib.sdk.qchat.model.QChatUnreadInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 订阅指定频道未读信息结果
 */
public class QChatSubscribeChannelResult implements Serializable {

    private final List<QChatUnreadInfo> unreadInfoList;
    private final List<QChatChannelIdInfo> failedList;

    public QChatSubscribeChannelResult(List<QChatUnreadInfo> unreadInfoList, List<QChatChannelIdInfo> failedList) {
        // Both lists are kept by reference with no null check or copy, so either getter may return
        // null.
        this.unreadInfoList = unreadInfoList;
        this.failedList = failedList;
    }

    public List<QChatUnreadInfo> getUnreadInfoList() {
        return unreadInfoList;
    }

    public List<QChatChannelIdInfo> getFailedList() {
        return failedList;
    }

    @Override
    public String toString() {
        // The text form shows only the unread info; read the failed entries through getFailedList.
        return "QChatSubscribeChannelResult{" +
                "unreadInfoList=" + unreadInfoList +
                '}';
    }
}
