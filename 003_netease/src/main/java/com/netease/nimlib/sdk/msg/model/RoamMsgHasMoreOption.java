/*
 * Holds a session id, session type, time and server id, either given directly or parsed from a
 * SparseValueMap keyed by small integers; every field is final, so an instance never changes after
 * construction.
 */
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.push.packet.field.SparseValueMap;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.io.Serializable;

public class RoamMsgHasMoreOption implements Serializable {

    private final String sessionId;

    private final SessionTypeEnum sessionType;

    private final long time;

    private final long serverId;

    public String getSessionId() {
        return sessionId;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public long getTime() {
        return time;
    }

    public long getServerId() {
        return serverId;
    }

    public RoamMsgHasMoreOption(String sessionId, SessionTypeEnum sessionType, long time, long serverId) {
        this.sessionId = sessionId;
        this.sessionType = sessionType;
        this.time = time;
        this.serverId = serverId;
    }

    public RoamMsgHasMoreOption(SparseValueMap property) {
        // Keys 7 and 12 must hold decimal strings, or Long.parseLong throws NumberFormatException.
        time = Long.parseLong(property.getString(7));
        serverId = Long.parseLong(property.getString(12));
        String st = property.getString(0);
        String s = property.getString(1);
        String f = property.getString(2);
        // A missing key 0 makes this String switch throw NullPointerException; "0" and any
        // unlisted code fall to P2P, while "1" and "2" both become Team with key 1 as the id.
        switch (st) {
            case "0":
            default:
                sessionType = SessionTypeEnum.P2P;
                // the session is the other party: if the current account is the sender, use the receiver
                String account = NimConfig.getAccount();
                // Example: account a with key 2 a and key 1 b gives b; a null account always
                // yields key 2.
                sessionId = account != null && account.equals(f) ? s : f;
                break;
            case "1":
            case "2":
                sessionType = SessionTypeEnum.Team;
                sessionId = s;
                break;
        }
    }

    @Override
    public String toString() {
        return "{sessionId: " + sessionId + ", sessionType: " + sessionType + ", time: " + time + ", serverId: " + serverId + "}";
    }
}
