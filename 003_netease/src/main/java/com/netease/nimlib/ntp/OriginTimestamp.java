/*
 * Pairs a local elapsed-realtime instant with a server time sample and projects server time to
 * other instants by adding the elapsed local time. Instances are immutable.
 */
package com.netease.nimlib.ntp;

import android.os.SystemClock;

import androidx.annotation.NonNull;

public class OriginTimestamp {

    private final long localTimestamp;
    @NonNull
    private final NtpTimestamp ntpTimestamp;

    public OriginTimestamp(long localTimestamp, @NonNull NtpTimestamp ntpTimestamp) {
        this.localTimestamp = localTimestamp;
        this.ntpTimestamp = ntpTimestamp;
    }

    @NonNull
    public NtpTimestamp getNtpTimestamp() {
        return ntpTimestamp;
    }

    // Server time plus half the round trip, advanced by the time elapsed since the response
    public long getCurrentNtpTime() {
        // Example: server 1,000,000, rtt 81 and anchor 5,000 read at elapsed 6,000 gives 1,000,000
        // + 40 + 1,000 = 1,001,040; the half-RTT uses integer division.
        long elapsed = SystemClock.elapsedRealtime() - localTimestamp;
        return ntpTimestamp.getServerTime() + ntpTimestamp.getRtt() / 2 + elapsed;
    }

    /**
     * Same projection for a given instant, which must be on the elapsedRealtime scale; an instant
     * before the anchor gives an earlier time.
     */
    public long getNtpTimeAt(long elapsedRealtime) {
        long elapsed = elapsedRealtime - localTimestamp;
        return ntpTimestamp.getServerTime() + ntpTimestamp.getRtt() / 2 + elapsed;
    }

    @Override
    public String toString() {
        return "OriginTimestamp{" +
                "localTimestamp=" + localTimestamp +
                ", ntpTimestamp=" + ntpTimestamp +
                '}';
    }
}
