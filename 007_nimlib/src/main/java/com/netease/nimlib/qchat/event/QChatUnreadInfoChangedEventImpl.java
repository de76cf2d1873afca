package com.netease.nimlib.qchat.event;

import com.netease.nimlib.sdk.qchat.event.QChatUnreadInfoChangedEvent;
import com.netease.nimlib.sdk.qchat.model.QChatUnreadInfo;

import java.util.List;

/**
 * unreadInfos is fixed at construction. lastUnreadInfos stays null until setLastUnreadInfos is
 * called. Both lists are stored and returned as passed, not copied.
 */
public class QChatUnreadInfoChangedEventImpl implements QChatUnreadInfoChangedEvent {
    private final List<QChatUnreadInfo> unreadInfos;
    private List<QChatUnreadInfo> lastUnreadInfos;

    public QChatUnreadInfoChangedEventImpl(List<QChatUnreadInfo> unreadInfos) {
        this.unreadInfos = unreadInfos;
    }

    @Override
    public List<QChatUnreadInfo> getUnreadInfos() {
        return unreadInfos;
    }

    @Override
    public List<QChatUnreadInfo> getLastUnreadInfos() {
        return lastUnreadInfos;
    }

    public void setLastUnreadInfos(List<QChatUnreadInfo> lastUnreadInfos) {
        this.lastUnreadInfos = lastUnreadInfos;
    }
}
