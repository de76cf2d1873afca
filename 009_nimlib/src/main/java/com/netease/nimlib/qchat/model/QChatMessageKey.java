package com.netease.nimlib.qchat.model;

import java.util.Objects;

/**
 * A message named by its server id and time; equal keys name the same message.
 */
public class QChatMessageKey {

    private final long msgIdServer;

    private final long time;

    public QChatMessageKey(long msgIdServer, long time) {
        this.msgIdServer = msgIdServer;
        this.time = time;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof QChatMessageKey)) {
            return false;
        }
        QChatMessageKey that = (QChatMessageKey) o;
        return msgIdServer == that.msgIdServer && time == that.time;
    }

    @Override
    public int hashCode() {
        return Objects.hash(msgIdServer, time);
    }
}
