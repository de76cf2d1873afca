package com.netease.nrtc.engine.rawapi;

import android.content.Context;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the RTC engine's network-detection engine, which runs in the native library
 * nrtc_sdk (not here). No detection runs: each one started gets an id and, on a thread of its
 * own, reports code 404 (no detect server) with an empty result, unless it was stopped first.
 */
public abstract class INetDetectEngine {

    private static final int CODE_NO_SERVER = 404;

    private static final Map<String, Boolean> running = new ConcurrentHashMap<>();

    private static volatile String customServer;

    public static void setCustomNetDetectServer(String server) {
        customServer = server;
    }

    /** A detection of the engine's own servers, of the given type; returns its id. */
    public static String startNetDetect(Context context, String appKey, String logPath, int taskType, int detectType,
                                        IRtcNetDetectHandler handler) {
        return start(handler);
    }

    /** A detection of the given addresses, count times each. */
    public static String startNetDetect(Context context, String logPath, IRtcNetDetectHandler handler, Set<String> ips,
                                        Set<String> domains, Set<Integer> ports, int taskType, int count) {
        return start(handler);
    }

    /** A detection of the given addresses, with a timeout in milliseconds. */
    public static String startNetDetect(Context context, String logPath, IRtcNetDetectHandler handler, Set<String> addresses,
                                        int taskType, int count, int timeout) {
        return start(handler);
    }

    public static void stopNetDetect(String id) {
        if (id != null) {
            running.remove(id);
        }
    }

    private static String start(final IRtcNetDetectHandler handler) {
        final String id = UUID.randomUUID().toString();
        running.put(id, Boolean.TRUE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (running.remove(id) != null && handler != null) {
                    RtcNetDetectResult result = new RtcNetDetectResult();
                    result.uuid = id;
                    result.address = customServer;
                    handler.onDetectResult(CODE_NO_SERVER, result);
                }
            }
        }, "net-detect").start();
        return id;
    }
}
