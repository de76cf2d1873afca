/*
 * Snapshot of a connection path's state delivered through QuicSink.onPathState; it pairs a STATE_
 * constant with a REASON_ constant, a probe count and a timeout in milliseconds.
 */
package com.netease.nimlib.quic;

public final class QuicPathStateInfo {

    public static final int STATE_ACTIVE = 0;

    public static final int STATE_PROBING = 1;

    public static final int STATE_FAILED = 2;

    public static final int REASON_UNKNOWN = 0;

    public static final int REASON_NETWORK_CHANGE_HINT = 1;

    public static final int REASON_RETRANSMISSION = 2;

    public static final int REASON_UDP_SEND_FAILED = 3;

    public static final int REASON_PACKET_ACCEPTED = 4;

    public static final int REASON_TIMEOUT = 5;

    /**
     * Values are stored without checks, so state and reason can fall outside the declared
     * constants.
     */
    private final int state;
    private final int reason;
    private final long probeCount;
    private final int timeoutMs;

    public QuicPathStateInfo(int state, int reason, long probeCount, int timeoutMs) {
        this.state = state;
        this.reason = reason;
        this.probeCount = probeCount;
        this.timeoutMs = timeoutMs;
    }

    public int getState() {
        return state;
    }

    public int getReason() {
        return reason;
    }

    public long getProbeCount() {
        return probeCount;
    }

    public int getTimeoutMs() {
        return timeoutMs;
    }
}
