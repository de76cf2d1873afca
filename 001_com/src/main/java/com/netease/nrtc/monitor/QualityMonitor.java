package com.netease.nrtc.monitor;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Lets each quality milestone of a stream (its first packet, first frame ...) be reported once,
 * and remembers when each remote stream was subscribed. A reset starts a new session.
 */
public class QualityMonitor {

    private static final QualityMonitor INSTANCE = new QualityMonitor();

    private final Set<String> reported = new HashSet<>();
    private final Map<Long, Long> subscribeTimes = new HashMap<>();
    private long sessionId;
    private long uid;

    public static QualityMonitor getInstance() {
        return INSTANCE;
    }

    /**
     * True the first time the milestone of this stream comes in the session.
     */
    public synchronized boolean shouldReport(long id, int type) {
        return reported.add(id + ":" + type);
    }

    public synchronized void record(long uid, long timeMs) {
        subscribeTimes.put(uid, timeMs);
        this.uid = uid;
    }

    /**
     * Forgets a stream: its subscribe time and the milestones reported for it.
     */
    public synchronized void clearRecord(long uid) {
        subscribeTimes.remove(uid);
        reported.removeIf(key -> key.startsWith(uid + ":"));
    }

    public synchronized void reset() {
        reported.clear();
        subscribeTimes.clear();
        uid = 0;
        sessionId++;
    }

    public synchronized long getSessionId() {
        return sessionId;
    }

    /**
     * The remote user last subscribed.
     */
    public synchronized long getUid() {
        return uid;
    }
}
