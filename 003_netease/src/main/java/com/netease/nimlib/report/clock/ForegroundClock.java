package com.netease.nimlib.report.clock;

import com.netease.nimlib.app.AppForegroundWatcherCompat;
import com.netease.nimlib.report.d.ReportTimeUtils;

/**
 * Whether the app is in the foreground now, and the time on the events' clock.
 */
public final class ForegroundClock {

    private ForegroundClock() {
    }

    public static boolean isForeground() {
        return AppForegroundWatcherCompat.isForeground();
    }

    public static long currentTime(boolean isNtpTime) {
        return ReportTimeUtils.currentTime(isNtpTime);
    }
}
