package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

/**
 * A P2P session's read receipt: the peer read this account's messages up to the time.
 */
public class MessageReceipt implements Serializable {

    private final String sessionId;

    private final long time;

    public MessageReceipt(String sessionId, long time) {
        this.sessionId = sessionId;
        this.time = time;
    }

    public String getSessionId() {
        return sessionId;
    }

    public long getTime() {
        return time;
    }
}
