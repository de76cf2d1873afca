package com.netease.nrtc.monitor;

/**
 * The monitor's last report when it stops, on its own thread.
 */
final class UploadLastPacketRunnable implements Runnable {
    private final StatisticsMonitor monitor;

    UploadLastPacketRunnable(StatisticsMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void run() {
        StatisticsMonitor.runStopReporting(monitor);
    }
}
