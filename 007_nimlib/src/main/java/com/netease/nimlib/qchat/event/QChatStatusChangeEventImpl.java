package com.netease.nimlib.qchat.event;

import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.qchat.event.QChatStatusChangeEvent;

/**
 * Wraps one StatusCode. The field is public and final, so it can be read directly or through
 * getStatus.
 */
public class QChatStatusChangeEventImpl implements QChatStatusChangeEvent {
    public final StatusCode status;

    public QChatStatusChangeEventImpl(StatusCode status) {
        this.status = status;
    }

    @Override
    public StatusCode getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "QChatStatusChangeEventImpl{" +
                "status=" + status +
                '}';
    }
}
