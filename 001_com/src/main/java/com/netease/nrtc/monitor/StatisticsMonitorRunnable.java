/*
 * Binds one StatisticsMonitor so that run calls the static StatisticsMonitor.runFlushAndReport
 * with it, as a deferrable Runnable.
 */
package com.netease.nrtc.monitor;

public final class StatisticsMonitorRunnable implements Runnable {
    private final StatisticsMonitor monitor;

    public StatisticsMonitorRunnable(StatisticsMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void run() {
        StatisticsMonitor.runFlushAndReport(this .monitor);
    }
}
