package com.netease.nimlib.ntp;

/**
 * The clock a time sync keeps: the best sample taken so far, anchored on the elapsed-realtime
 * instant its response arrived at. Not synced until a first sample is taken.
 */
public class NtpSyncBase {

    private volatile OriginTimestamp originTimestamp;

    public boolean isSynced() {
        return originTimestamp != null;
    }

    public OriginTimestamp getOriginTimestamp() {
        return originTimestamp;
    }

    protected void setOriginTimestamp(OriginTimestamp originTimestamp) {
        this.originTimestamp = originTimestamp;
    }

    /**
     * The server's time now, or -1 when not synced.
     */
    public long getCurrentTime() {
        OriginTimestamp origin = originTimestamp;
        return origin == null ? -1 : origin.getCurrentNtpTime();
    }

    /**
     * The sample the clock runs on, or null when not synced.
     */
    public NtpTimestamp getLastResult() {
        OriginTimestamp origin = originTimestamp;
        return origin == null ? null : origin.getNtpTimestamp();
    }
}
