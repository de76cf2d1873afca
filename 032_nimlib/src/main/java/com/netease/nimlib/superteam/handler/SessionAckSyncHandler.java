/*
 * Applies super team read-ack times received from the server to SessionAckTimes. handle dispatches
 * on response type: an IdTimeResponse carries one session id and time, while a PropertiesResponse
 * carries a map of session ids to times plus a timetag. Both paths wrap their data in
 * SessionAckEntry objects and pass the list to notifySessionAcks. Only the map path then stores
 * its timetag in SyncTimestampStore, and other response types are ignored.
 */
package com.netease.nimlib.superteam.handler;

import com.netease.nimlib.biz.SyncTimestampStore;
import com.netease.nimlib.biz.response.Response;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.session.SessionAckTimes;
import com.netease.nimlib.superteam.response.IdTimeResponse;
import com.netease.nimlib.superteam.response.PropertiesResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 超大群会话的多端通知处理逻辑
 */

public class SessionAckSyncHandler extends ResponseHandler {

    /**
     * Holds one session's ack. The constructor fixes the type to SUPER_TEAM, so both paths tag
     * every entry the same way.
     */
    class SessionAckEntry {
        SessionTypeEnum sessionType;
        String sessionId;
        long time;

        public SessionAckEntry(String sessionId, long time) {
            sessionType = SessionTypeEnum.SUPER_TEAM;
            this.sessionId = sessionId;
            this.time = time;
        }

        @Override
        public String toString() {
            return "SessionAckInfo{" +
                    "sessionType=" + sessionType +
                    ", sessionId='" + sessionId + '\'' +
                    ", time=" + time +
                    '}';
        }
    }

    @Override
    public void handle(Response response) {
        if (response instanceof IdTimeResponse) {
            onOnlineSessionAck((IdTimeResponse) response);

        } else if (response instanceof PropertiesResponse) {
            onLoginSyncSessions((PropertiesResponse) response);
        }
    }

    private void onOnlineSessionAck(IdTimeResponse notification) {
        String sessionId = notification.getId();
        long time = notification.getTimestamp();

        SessionAckEntry info = new SessionAckEntry(sessionId, time);
        List<SessionAckEntry> infoList = new ArrayList<>(1);
        infoList.add(info);

        notifySessionAcks(infoList);

        NimLog.sessionAck("onOnlineSyncSessionAckNotify, sessionId=" + sessionId + ",time=" + time);
    }

    private void onLoginSyncSessions(PropertiesResponse notification) {
        long timetag = notification.getTimestamp();
        NimLog.sessionAck("onLoginSyncSuperTeamSession syncTimeTag=" + timetag);

        Map<String, Long> sessionMap = notification.getProperties();

        // An empty map yields an empty list, so no session is notified, yet the timetag below is
        // still saved.
        List<SessionAckEntry> infoList = new ArrayList<>(sessionMap.size());
        for (Map.Entry<String, Long> entry : sessionMap.entrySet()) {
            SessionAckEntry info = new SessionAckEntry(entry.getKey(), entry.getValue());
            infoList.add(info);
        }

        notifySessionAcks(infoList);

        // Runs only after every entry has gone through notifySessionAcks, so an exception there
        // leaves the previously stored timetag in place.
        SyncTimestampStore.saveSuperTeamSessionTimeTag(timetag);
    }

    private void notifySessionAcks(List<SessionAckEntry> ackList) {
        for (SessionAckEntry ack : ackList) {
            NimLog.sessionAck("onSuperTeamSessionAck" + ack.toString());
            // An ack is announced only when updateIfNewer returns true; otherwise the entry is
            // just logged and skipped.
            if (SessionAckTimes.updateIfNewer(ack.sessionId, ack.sessionType, ack.time)) {
                SessionAckTimes.notifyAckUpdated(ack.sessionId, ack.sessionType, ack.time);
            }
        }
    }
}
