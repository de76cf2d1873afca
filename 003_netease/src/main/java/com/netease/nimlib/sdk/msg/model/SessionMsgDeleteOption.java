package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.push.packet.b.c;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

/**
 * No setters exist, so values are fixed once built.
 */
public class SessionMsgDeleteOption {

    private String sessionId;
    private SessionTypeEnum sessionType;
    private long time;
    private String ext;

    public SessionMsgDeleteOption(String sessionId, SessionTypeEnum sessionType, long time, String ext) {
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.time = time;
        this.ext = ext;
    }

    /**
     * Scenes "2" and "3" read the session id from key 3; every other scene, including null, is P2P
     * and reads key 1.
     */
    public static SessionMsgDeleteOption fromProperty(c property) {
        String sessionId;
        SessionTypeEnum sessionType;
        String scene = property.c(0);
        // Comparing from the literal side keeps a null scene from throwing.
        if ("2".equals(scene)) {
            sessionType = SessionTypeEnum.Team;
            sessionId = property.c(3);
        } else if ("3".equals(scene)) {
            sessionType = SessionTypeEnum.SUPER_TEAM;
            sessionId = property.c(3);
        } else {
            sessionType = SessionTypeEnum.P2P;
            sessionId = property.c(1);
        }

        long time = property.e(6);
        String ext = property.c(7);
        return new SessionMsgDeleteOption(sessionId, sessionType, time, ext);
    }

    public String getSessionId() {
        return sessionId;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public long getTime() {
        return time;
    }

    public String getExt() {
        return ext;
    }

}
