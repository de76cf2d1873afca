package com.netease.nimlib.qchat.event;

import com.netease.nimlib.sdk.qchat.enums.QChatKickOutReason;
import com.netease.nimlib.sdk.qchat.event.QChatKickedOutEvent;
import com.netease.nimlib.qchat.response2.BeKickedNotify;

/**
 * Mutable kicked-out event. Its public setters let fromKickInfo fill it field by field, and the
 * getters serve QChatKickedOutEvent.
 */
public class QChatKickedOutEventImpl implements QChatKickedOutEvent {

    private int clientType;
    private QChatKickOutReason kickReason;
    private String extension;
    private int customClientType;

    @Override
    public int getClientType() {
        return clientType;
    }

    public void setClientType(int clientType) {
        this.clientType = clientType;
    }

    @Override
    public QChatKickOutReason getKickReason() {
        return kickReason;
    }

    public void setKickReason(QChatKickOutReason kickReason) {
        this.kickReason = kickReason;
    }

    @Override
    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    @Override
    public int getCustomClientType() {
        return customClientType;
    }

    public void setCustomClientType(int customClientType) {
        this.customClientType = customClientType;
    }

    /**
     * Copies every field, mapping the numeric reason through QChatKickOutReason.typeOfValue. A
     * null kickInfo throws NullPointerException.
     */
    public static QChatKickedOutEventImpl fromKickInfo(BeKickedNotify kickInfo) {
        QChatKickedOutEventImpl event = new QChatKickedOutEventImpl();
        event.setKickReason(QChatKickOutReason.typeOfValue(kickInfo.getKickedType()));
        event.setClientType(kickInfo.getOperatorType());
        event.setExtension(kickInfo.getReason());
        event.setCustomClientType(kickInfo.getDuration());
        return event;
    }

    @Override
    public String toString() {
        return "QChatKickedOutEventImpl{" +
                "clientType=" + clientType +
                ", kickReason=" + kickReason +
                ", extension='" + extension + '\'' +
                ", customClientType=" + customClientType +
                '}';
    }
}
