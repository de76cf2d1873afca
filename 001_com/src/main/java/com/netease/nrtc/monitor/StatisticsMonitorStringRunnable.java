/*
 * Captures a StatisticsMonitor and a string so that run later hands both to the static
 * StatisticsMonitor.runPostStatsJson.
 */
package com.netease.nrtc.monitor;

public final class StatisticsMonitorStringRunnable implements Runnable {
    private final StatisticsMonitor monitor;

    private final String value;

    public StatisticsMonitorStringRunnable(StatisticsMonitor monitor, String value) {
        this.monitor = monitor;
        this.value = value;
    }

    @Override
    public final void run() {
        StatisticsMonitor.runPostStatsJson(this .monitor, this .value);
    }
}
