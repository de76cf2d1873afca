package com.netease.nimlib.qchat.event;

import com.netease.nimlib.sdk.qchat.enums.QChatMultiSpotNotifyType;
import com.netease.nimlib.sdk.qchat.event.QChatMultiSpotLoginEvent;
import com.netease.nimlib.sdk.qchat.model.QChatClient;

/**
 * Both fields are final and stored exactly as passed, so either may be null.
 */
public class QChatMultiSpotLoginEventImpl implements QChatMultiSpotLoginEvent {
    private final QChatClient otherClient;
    private final QChatMultiSpotNotifyType notifyType;

    public QChatMultiSpotLoginEventImpl(QChatMultiSpotNotifyType notifyType, QChatClient otherClient) {
        this.notifyType = notifyType;
        this.otherClient = otherClient;
    }

    @Override
    public QChatMultiSpotNotifyType getNotifyType() {
        return notifyType;
    }

    @Override
    public QChatClient getOtherClient() {
        return otherClient;
    }

    /**
     * Delegates to Object.toString, so it prints the class name and hash code, not the fields.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
