/*
 * Adapts a StatisticsMonitor to the LongListener callback, so each long value passed to accept
 * reaches the monitor's onUserJoined handler unchanged.
 */
package com.netease.nrtc.monitor;

import com.netease.nrtc.utility.LongListener;

public final class LongCallbackForwarder implements LongListener {

    private final StatisticsMonitor statsMonitor;

    public LongCallbackForwarder(StatisticsMonitor statsMonitor) {
        this.statsMonitor = statsMonitor;
    }

    @Override
    public final void accept(long param) {
        statsMonitor.onUserJoined(param);
    }
}
