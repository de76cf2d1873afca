package com.netease.nimlib.ntp;

/**
 * When the time sync takes a sample: a taken sample holds for ttl ms; within it a refresh is
 * skipped once maxRequestCount samples came back or the best round trip is at most acceptableRtt
 * ms, and a sample slower than maxRtt ms is not taken.
 */
public class NtpConfig {

    private final long ttl;
    private final int maxRequestCount;
    private final long acceptableRtt;
    private final long maxRtt;

    public NtpConfig(long ttl, int maxRequestCount, long acceptableRtt, long maxRtt) {
        this.ttl = ttl;
        this.maxRequestCount = maxRequestCount;
        this.acceptableRtt = acceptableRtt;
        this.maxRtt = maxRtt;
    }

    public long getTtl() {
        return ttl;
    }

    public int getMaxRequestCount() {
        return maxRequestCount;
    }

    public long getAcceptableRtt() {
        return acceptableRtt;
    }

    public long getMaxRtt() {
        return maxRtt;
    }

    @Override
    public String toString() {
        return "NtpConfig{ttl=" + ttl + ", maxRequestCount=" + maxRequestCount + ", acceptableRtt=" + acceptableRtt
                + ", maxRtt=" + maxRtt + '}';
    }
}
