/*
 * Carries a session id and type, a time and an extension string, built either by the constructor
 * or by fromProperty from a SparseValueMap; no setters exist, so values change only through
 * construction.
 */
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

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

    public static SessionMsgDeleteOption fromProperty(SparseValueMap property) {
        String sessionId;
        SessionTypeEnum sessionType;
        String scene = property.getString(0);
        // Calling equals on the literal lets a null scene reach the P2P branch instead of
        // throwing; team and super team take the id from key 3, P2P from key 1.
        if ("2".equals(scene)) {
            sessionType = SessionTypeEnum.Team;
            sessionId = property.getString(3);
        } else if ("3".equals(scene)) {
            sessionType = SessionTypeEnum.SUPER_TEAM;
            sessionId = property.getString(3);
        } else {
            sessionType = SessionTypeEnum.P2P;
            sessionId = property.getString(1);
        }

        // Time is read with getLong from key 6, unlike the string keys above; ext comes from key
        // 7.
        long time = property.getLong(6);
        String ext = property.getString(7);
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
