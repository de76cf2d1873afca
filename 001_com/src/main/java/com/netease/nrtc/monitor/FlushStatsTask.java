/*
 * Runnable that, when executed, asks the given StatisticsMonitor to flush its statistics
 * asynchronously.
 */
package com.netease.nrtc.monitor;

public final class FlushStatsTask implements Runnable {

    private final StatisticsMonitor monitor;

    public FlushStatsTask(StatisticsMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void run() {
        monitor.flushStatsAsync();
    }
}
