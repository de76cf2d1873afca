package com.netease.nrtc.monitor.statistics.model;

import com.netease.nrtc.monitor.statistics.define.DeviceStats;

/**
 * The device values of the sample being filled.
 */
public class AudioStats extends StatsHolder<DeviceStats> {
    public AudioStats() {
        super(DeviceStats.class);
    }
}
