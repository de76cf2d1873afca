package com.netease.nimlib.net.trace;

import com.netease.nimlib.log.NimLog;

/**
 * Notes the link addresses whose connection broke or whose login timed out, for a later route
 * trace (the trace itself needs the native trace-route library).
 */
public final class NetTraceManager {

    private static final NetTraceManager INSTANCE = new NetTraceManager();

    public static NetTraceManager getInstance() {
        return INSTANCE;
    }

    public void traceDisconnect(String address, String linkId) {
        NimLog.info("NetTraceManager", linkId + " disconnected from " + address);
    }

    public void traceTimeout(String address, String linkId) {
        NimLog.info("NetTraceManager", linkId + " timed out at " + address);
    }
}
