/*
 * Each of the four report methods asks payload for the fields that every QUIC metric event shares,
 * and returns early when it gets null. Otherwise it adds its own fields and records the map
 * through ApmEventRecorder under its event name, with 0L as the last argument. The methods share
 * no state beyond the singleton, so they may be called in any order, and each call records at most
 * one event.
 */
package com.netease.nimlib.report;

import com.netease.nimlib.apm.event.ApmEventRecorder;
import com.netease.nimlib.quic.LinkMetricsEventContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Records the QUIC engine's link metrics (a connection ready, its outcome, a path migration, its
 * end) as APM events, as QuicPathReporter records the path events. An event without a metrics
 * context (no link host) is not recorded.
 */
public final class QuicMetricsReporter {

    private static final QuicMetricsReporter INSTANCE = new QuicMetricsReporter();

    public static QuicMetricsReporter getInstance() {
        return INSTANCE;
    }

    private QuicMetricsReporter() {
    }

    /**
     * Records "quic_connect_ready". terminalState and terminalReason are put as given, so a null
     * string is stored as a null value in the map.
     */
    public void reportConnectReady(LinkMetricsEventContext context, int networkKind, long connSeq,
                                   long connectStartMonoMs, boolean authReady, String effectiveNetworkType,
                                   int appForegroundState, String terminalState, String terminalReason) {
        Map<String, Object> payload = payload(context, networkKind, connSeq, connectStartMonoMs,
                effectiveNetworkType, appForegroundState);
        if (payload == null) {
            return;
        }
        payload.put("auth_ready", authReady);
        payload.put("terminal_state", terminalState);
        payload.put("terminal_reason", terminalReason);
        ApmEventRecorder.getInstance().record("quic_connect_ready", payload, 0L);
    }

    /**
     * Records "quic_connect_outcome" with the auth result, the connect result code and RTT, and
     * the flags for a prevented early handover and a TLS fallback, beside the terminal state and
     * reason. The codes are stored as the int values passed, and nothing here maps them.
     */
    public void reportConnectOutcome(LinkMetricsEventContext context, int networkKind, long connSeq,
                                     long connectStartMonoMs, boolean authSuccess, int authErrorCode,
                                     int connectResult, boolean earlyHandoverPrevented, boolean tlsFallback,
                                     long connectRttMs, String effectiveNetworkType, int appForegroundState,
                                     String terminalState, String terminalReason) {
        Map<String, Object> payload = payload(context, networkKind, connSeq, connectStartMonoMs,
                effectiveNetworkType, appForegroundState);
        if (payload == null) {
            return;
        }
        payload.put("auth_success", authSuccess);
        payload.put("auth_error_code", authErrorCode);
        payload.put("connect_result", connectResult);
        payload.put("early_handover_prevented", earlyHandoverPrevented);
        payload.put("tls_fallback", tlsFallback);
        payload.put("connect_rtt_ms", connectRttMs);
        payload.put("terminal_state", terminalState);
        payload.put("terminal_reason", terminalReason);
        ApmEventRecorder.getInstance().record("quic_connect_outcome", payload, 0L);
    }

    /**
     * Records "quic_path_migration". The counts and the handover duration are stored as passed,
     * with no check that they are non-negative.
     */
    public void reportPathMigration(LinkMetricsEventContext context, int networkKind, long connSeq,
                                    long connectStartMonoMs, boolean connActiveBeforeHandover,
                                    int pathMigrationCount, int mobileHandoverCount, long mobileHandoverDurationMs,
                                    int netChangedCount, String effectiveNetworkType, int appForegroundState) {
        Map<String, Object> payload = payload(context, networkKind, connSeq, connectStartMonoMs,
                effectiveNetworkType, appForegroundState);
        if (payload == null) {
            return;
        }
        payload.put("conn_active_before_handover", connActiveBeforeHandover);
        payload.put("path_migration_count", pathMigrationCount);
        payload.put("mobile_handover_count", mobileHandoverCount);
        payload.put("mobile_handover_duration_ms", mobileHandoverDurationMs);
        payload.put("net_changed_count", netChangedCount);
        ApmEventRecorder.getInstance().record("quic_path_migration", payload, 0L);
    }

    /**
     * Records "quic_connection_end" with whether the connection was active and its close code. It
     * carries none of the terminal fields that the connect events carry.
     */
    public void reportConnectionEnd(LinkMetricsEventContext context, int networkKind, long connSeq,
                                    long connectStartMonoMs, boolean connActive, int closeCode,
                                    String effectiveNetworkType, int appForegroundState) {
        Map<String, Object> payload = payload(context, networkKind, connSeq, connectStartMonoMs,
                effectiveNetworkType, appForegroundState);
        if (payload == null) {
            return;
        }
        payload.put("conn_active", connActive);
        payload.put("close_code", closeCode);
        ApmEventRecorder.getInstance().record("quic_connection_end", payload, 0L);
    }

    /**
     * Builds the seven fields shared by all four events: task_id and background come from the
     * context, and the rest come from the arguments. Returns null only when the context is null.
     */
    private static Map<String, Object> payload(LinkMetricsEventContext context, int networkKind, long connSeq,
                                               long connectStartMonoMs, String effectiveNetworkType,
                                               int appForegroundState) {
        if (context == null) {
            return null;
        }
        // A new map on each call keeps one event's added fields out of the next event's payload.
        // HashMap also accepts the null strings that effectiveNetworkType may be.
        Map<String, Object> payload = new HashMap<>();
        payload.put("task_id", context.getTaskId());
        payload.put("background", context.isBackground());
        payload.put("network_kind", networkKind);
        payload.put("conn_seq", connSeq);
        payload.put("connect_start_mono_ms", connectStartMonoMs);
        payload.put("effective_network_type", effectiveNetworkType);
        payload.put("app_foreground_state", appForegroundState);
        return payload;
    }
}
