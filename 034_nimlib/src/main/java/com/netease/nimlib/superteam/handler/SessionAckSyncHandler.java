/*
 * Applies read-receipt times for super-team sessions, which arrive in two forms: an online
 * notification for one session, or a login sync holding a map of session ids to times. Both forms
 * become SessionAckInfo entries and go through one shared routine. That routine updates each
 * stored ack time and notifies listeners only where the update reports a change. The login path
 * also stores the sync time tag once all entries are applied.
 */
package com.netease.nimlib.superteam.handler;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.message.SessionAckManager;
import com.netease.nimlib.protocol.TimeTagStore;
import com.netease.nimlib.protocol.handler.ResponseHandler;
import com.netease.nimlib.protocol.response.Response;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.superteam.response.SessionAckNotify;
import com.netease.nimlib.superteam.response.SessionAckSyncNotify;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class SessionAckSyncHandler extends ResponseHandler {
    /**
     * Pairs a session id with its ack time; the session type is fixed to super team for every
     * entry.
     */
    final class SessionAckInfo {
        String sessionId;
        SessionTypeEnum sessionType = SessionTypeEnum.SUPER_TEAM;
        long time;

        public SessionAckInfo(String sessionId, long time) {
            this.sessionId = sessionId;
            this.time = time;
        }

        @Override
        public final String toString() {
            return "SessionAckInfo{sessionType=" + this.sessionType + ", sessionId='" + this.sessionId + '\'' + ", time=" + this.time + '}';
        }
    }

    public final void onResponse(Response packet) {
        // Packets of any other type fall through both checks and are ignored.
        if (packet instanceof SessionAckNotify) {
            SessionAckNotify event = (SessionAckNotify) packet;
            String sessionId = event.getSessionId();
            long ackTime = event.getTime();
            SessionAckInfo info = new SessionAckInfo(sessionId, ackTime);
            List<SessionAckInfo> list = new ArrayList<>(1);
            list.add(info);
            handleSessionAcks(list);
            NimLog.logSuperTeam("onOnlineSyncSessionAckNotify, sessionId=" + sessionId + ",time=" + ackTime);
        } else if (packet instanceof SessionAckSyncNotify) {
            onLoginSync((SessionAckSyncNotify) packet);
        }
    }


    private void onLoginSync(SessionAckSyncNotify event) {
        long timetag = event.getTimeTag();
        NimLog.logSuperTeam("onLoginSyncSuperTeamSession syncTimeTag=" + timetag);

        Map<String, Long> sessionInfo = event.getSessionAckMap();
        // The list is sized to the map. An empty map produces no updates, but the time tag below
        // is still saved.
        List<SessionAckInfo> list = new ArrayList<>(sessionInfo.size());
        for (Map.Entry<String, Long> entry : sessionInfo.entrySet()) {
            String sessionId = entry.getKey();
            long time = entry.getValue();
            SessionAckInfo info = new SessionAckInfo(sessionId, time);
            list.add(info);
        }
        handleSessionAcks(list);
        // Runs after every entry has been handled, so the tag is not stored if applying the acks
        // throws.
        TimeTagStore.saveSuperTeamSessionAckTimeTag(timetag);
    }


    private static void handleSessionAcks(List<SessionAckInfo> list) {
        for (SessionAckInfo info : list) {
            NimLog.logSuperTeam("onSuperTeamSessionAck" + info.toString());
            // The boolean result of updateAckTime gates the notification, so listeners hear only
            // about sessions whose update returned true.
            if (SessionAckManager.updateAckTime(info.sessionId, info.sessionType, info.time)) {
                SessionAckManager.notifyAckChanged(info.sessionId, info.sessionType);
            }
        }
    }
}
