package com.netease.nimlib.coexist.report.time;

import android.os.SystemClock;

/**
 * Times of the reports: the server's clock when the SDK knows its offset (NTP), else the device's.
 * No server time is synced in this build, so the device's clock is used.
 */
public final class ReportTimeUtils {

    private ReportTimeUtils() {
    }

    public static boolean isNtpAvailable() {
        return false;
    }

    /**
     * The wall-clock time of an elapsedRealtime reading.
     */
    public static long getTimestamp(boolean ntp, long elapsedRealtime) {
        return getCurrentTime(ntp) - (SystemClock.elapsedRealtime() - elapsedRealtime);
    }

    public static long getCurrentTime(boolean ntp) {
        return System.currentTimeMillis();
    }
}
