/*
 * Runnable that stores a ForegroundMonitor and a boolean flag when it is built, and passes that
 * same flag to notifyListeners when run.
 */
package com.netease.nrtc.monitor;

public final class NotifyListenersTask implements Runnable {

    private final ForegroundMonitor monitor;
    private final boolean enabled;

    public NotifyListenersTask(ForegroundMonitor monitor, boolean enabled) {
        this.monitor = monitor;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        monitor.notifyListeners(enabled);
    }
}
