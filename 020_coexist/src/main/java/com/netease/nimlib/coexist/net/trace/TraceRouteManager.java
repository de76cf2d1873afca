package com.netease.nimlib.coexist.net.trace;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.net.lbs.LbsLink;

import java.util.List;

/**
 * Traceroutes to a chat room's link addresses after a failed or timed-out link. The traceroute
 * library is native and not loaded here, so the request is recorded in the log.
 */
public final class TraceRouteManager {

    private static final TraceRouteManager INSTANCE = new TraceRouteManager();

    public static TraceRouteManager getInstance() {
        return INSTANCE;
    }

    public void traceOnConnectError(List<LbsLink> addresses, String roomId) {
        NimLog.d("TraceRouteManager", "trace on connect error " + roomId + " " + addresses);
    }

    public void traceOnTimeout(List<LbsLink> addresses, String roomId) {
        NimLog.d("TraceRouteManager", "trace on timeout " + roomId + " " + addresses);
    }
}
