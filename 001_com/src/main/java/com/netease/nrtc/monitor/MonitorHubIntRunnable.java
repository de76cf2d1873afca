/*
 * Binds a StatisticsMonitor and an int so that run passes both to the static
 * StatisticsMonitor.runUpdateNetworkLevel, letting that call be deferred as a Runnable.
 */
package com.netease.nrtc.monitor;

public final class MonitorHubIntRunnable implements Runnable {
    private final StatisticsMonitor monitor;
    private final int value;

    public MonitorHubIntRunnable(StatisticsMonitor monitor, int value) {
        this.monitor = monitor;
        this.value = value;
    }

    @Override
    public final void run() {
        StatisticsMonitor.runUpdateNetworkLevel(this .monitor, this .value);
    }
}
