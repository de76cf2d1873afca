package com.netease.nimlib.sdk.qchat.model;

import java.io.Serializable;

/**
 * Points at another message: the one replied to or the root of a thread, by its sender, time,
 * server id and client uuid.
 */
public class QChatMessageRefer implements Serializable {

    private final String fromAccount;

    private final long time;

    private final long msgIdServer;

    private final String uuid;

    public QChatMessageRefer(String fromAccount, long time, long msgIdServer, String uuid) {
        this.fromAccount = fromAccount;
        this.time = time;
        this.msgIdServer = msgIdServer;
        this.uuid = uuid;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public long getTime() {
        return time;
    }

    public long getMsgIdServer() {
        return msgIdServer;
    }

    public String getUuid() {
        return uuid;
    }

    @Override
    public String toString() {
        return "QChatMessageRefer{fromAccount='" + fromAccount + "', time=" + time + ", msgIdServer=" + msgIdServer + ", uuid='" + uuid + "'}";
    }
}
