package com.netease.nimlib.report.d;

import com.netease.nimlib.report.time.ServerTimeHelper;

/**
 * The clock events are stamped with: the server's (NTP) time once the time sync has run, else the
 * device's.
 */
public final class ReportTimeUtils {

    private ReportTimeUtils() {
    }

    public static boolean isNtpEnabled() {
        return ServerTimeHelper.isServerTimeSynced();
    }

    public static long currentTime(boolean isNtpTime) {
        return ServerTimeHelper.getTimestamp(isNtpTime);
    }

    /**
     * A device time (System.currentTimeMillis) on the clock asked for.
     */
    public static long toClock(boolean isNtpTime, long localTime) {
        return localTime <= 0 || !isNtpTime ? localTime : ServerTimeHelper.toServerTime(true, localTime);
    }
}
