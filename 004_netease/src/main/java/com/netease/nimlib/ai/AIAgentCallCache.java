package com.netease.nimlib.ai;

import android.os.SystemClock;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the AI service keeps of its model calls: the request ids already answered (an id is used
 * once) and, for a streamed reply, when its first notification came. The release calls drop a
 * call's stream state once its result is handed on or its stream is stopped.
 */
public class AIAgentCallCache {

    private static final AIAgentCallCache INSTANCE = new AIAgentCallCache();

    private final Set<String> usedRequestIds = ConcurrentHashMap.newKeySet();

    private final Map<String, Long> streamStartTimes = new ConcurrentHashMap<>();

    public static AIAgentCallCache getInstance() {
        return INSTANCE;
    }

    public boolean isRequestIdUsed(String requestId) {
        return requestId != null && usedRequestIds.contains(requestId);
    }

    public void markRequestIdUsed(String requestId) {
        if (requestId != null) {
            usedRequestIds.add(requestId);
        }
    }

    public void removeUsedRequestId(String requestId) {
        if (requestId != null) {
            usedRequestIds.remove(requestId);
        }
    }

    /** A notification of the call's stream came: the first one starts its clock. */
    public void markStreamReceived(String requestId) {
        if (requestId != null) {
            streamStartTimes.putIfAbsent(requestId, SystemClock.elapsedRealtime());
        }
    }

    /** When the call's stream began to arrive (elapsed realtime), 0 for none. */
    public long getStartTime(String requestId) {
        Long time = requestId == null ? null : streamStartTimes.get(requestId);
        return time == null ? 0 : time;
    }

    /** Drops the stream state of every call. */
    public void cleanUp() {
        streamStartTimes.clear();
    }

    public void clearCurrentStream() {
        cleanUp();
    }

    public void release(String requestId) {
        if (requestId != null) {
            streamStartTimes.remove(requestId);
        }
    }

    public void removeRequest(String requestId) {
        release(requestId);
    }

    public void removeSummary(String requestId) {
        release(requestId);
    }

    public void removeStreamChunks(String requestId) {
        release(requestId);
    }

    public void removeStreamMessage(String requestId) {
        release(requestId);
    }

    public void removeCallParams(String requestId) {
        release(requestId);
    }
}
