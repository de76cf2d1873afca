package com.netease.nimlib.session;

import com.netease.nimlib.invocation.NotificationCenter;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Up to which time each session's messages were read on this device (its latest message's time
 * when read) and up to which time the server was told; a receipt is sent only for a later time.
 */
public final class SessionAckTimes {

    private static final Map<String, Long> SENT = new ConcurrentHashMap<>();

    private SessionAckTimes() {
    }

    private static String key(String sessionId, SessionTypeEnum type) {
        return type.getValue() + "/" + sessionId;
    }

    /**
     * The time of the session's latest stored message, which reading it up to now acknowledges.
     */
    public static long getAckTime(String sessionId, SessionTypeEnum type) {
        RecentContactImpl recent = MsgDBHelper.queryRecentContact(sessionId, type);
        return recent == null ? 0 : recent.getTime();
    }

    public static boolean shouldSendAck(String sessionId, SessionTypeEnum type, long time) {
        Long sent = SENT.get(key(sessionId, type));
        return time > 0 && (sent == null || time > sent);
    }

    public static void saveAckTime(String sessionId, SessionTypeEnum type, long time) {
        SENT.put(key(sessionId, type), time);
    }

    /**
     * A position the server took from another device of this account: kept when later than the
     * one kept, and then true.
     */
    public static boolean updateIfNewer(String sessionId, SessionTypeEnum type, long time) {
        if (!shouldSendAck(sessionId, type, time)) {
            return false;
        }
        saveAckTime(sessionId, type, time);
        return true;
    }

    /**
     * The session was read on another device up to the time: its messages up to then are read,
     * and the recent contact observers hear of it.
     */
    public static void notifyAckUpdated(String sessionId, SessionTypeEnum type, long time) {
        if (MsgDBHelper.clearUnread(sessionId, type, time)) {
            NotificationCenter.notifyRecentContact(MsgDBHelper.queryRecentContact(sessionId, type));
        }
    }

    /** Read positions the server gave: each later one is kept and its session is read up to it. */
    public static void notifySessionAcks(java.util.List<com.netease.nimlib.sdk.msg.model.SessionAckInfo> acks) {
        for (com.netease.nimlib.sdk.msg.model.SessionAckInfo ack : acks) {
            if (updateIfNewer(ack.getSessionId(), ack.getSessionType(), ack.getTime())) {
                notifyAckUpdated(ack.getSessionId(), ack.getSessionType(), ack.getTime());
            }
        }
    }
}
