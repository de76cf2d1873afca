package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;

/**
 * A session's read receipt as the server keeps it: up to which time this account has read it.
 */
public class SessionAckInfo implements Serializable {

    private final SessionTypeEnum sessionType;

    private final String sessionId;

    private final long time;

    public SessionAckInfo(SessionTypeEnum sessionType, String sessionId, long time) {
        this.sessionType = sessionType;
        this.sessionId = sessionId;
        this.time = time;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public String getSessionId() {
        return sessionId;
    }

    public long getTime() {
        return time;
    }
}
