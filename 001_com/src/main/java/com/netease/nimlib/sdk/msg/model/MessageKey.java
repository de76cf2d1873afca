/*
 * Holds, immutably, the values that name one message: session type, sender and receiver accounts,
 * time, server id and client id. The constructor sets each value once, and each getter returns it
 * unchanged. equals and hashCode are not overridden, so two keys built from the same values are
 * equal only when they are the same object.
 */
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * What names one message: its conversation type, sender, receiver (the session), time, server id
 * and client id.
 */
public class MessageKey {

    private final SessionTypeEnum sessionType;

    private final String fromAccount;

    private final String toAccount;

    private final long time;

    private final long serverId;

    private final String uuid;

    /**
     * No argument is checked, so null accounts, a null type or a null uuid are stored and returned
     * as given.
     */
    public MessageKey(SessionTypeEnum sessionType, String fromAccount, String toAccount, long time, long serverId, String uuid) {
        this.sessionType = sessionType;
        this.fromAccount = fromAccount;
        this.toAccount = toAccount;
        this.time = time;
        this.serverId = serverId;
        this.uuid = uuid;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public String getToAccount() {
        return toAccount;
    }

    public long getTime() {
        return time;
    }

    public long getServerId() {
        return serverId;
    }

    public String getUuid() {
        return uuid;
    }
}
