package com.netease.nimlib.ntp;

/**
 * The server's time as one time sync measured it, with the round trip it took.
 */
public class NtpTimestamp {

    private final long serverTime;

    private final long rtt;

    public NtpTimestamp(long serverTime, long rtt) {
        this.serverTime = serverTime;
        this.rtt = rtt;
    }

    public long getServerTime() {
        return serverTime;
    }

    public long getRtt() {
        return rtt;
    }

    @Override
    public String toString() {
        return "NtpTimestamp{serverTime=" + serverTime + ", rtt=" + rtt + '}';
    }
}
