package com.netease.nrtc.monitor;

import com.netease.nrtc.utility.LongListener;

/**
 * Takes each user the engine names when the monitor asks for statistics, and collects that
 * user's raw statistics.
 */
final class RawStatsListener implements LongListener {
    private final StatisticsMonitor monitor;

    RawStatsListener(StatisticsMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void accept(long uid) {
        StatisticsMonitor.runCollectRawStats(monitor, uid);
    }
}
