/*
 * Lets the static CpuMonitorLe.dispatchTick be scheduled as a Runnable bound to one monitor.
 */
package com.netease.nrtc.monitor;

public final class CpuMonitorLeRunnable implements Runnable {
    private final CpuMonitorLe monitor;

    public CpuMonitorLeRunnable(CpuMonitorLe monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void run() {
        CpuMonitorLe.dispatchTick(this .monitor);
    }
}
