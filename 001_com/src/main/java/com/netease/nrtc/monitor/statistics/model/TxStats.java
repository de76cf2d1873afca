package com.netease.nrtc.monitor.statistics.model;

import com.netease.nrtc.monitor.statistics.define.AudioStatistics;

/**
 * The sending side's values of the sample being filled.
 */
public class TxStats extends StatsHolder<AudioStatistics> {
    public TxStats() {
        super(AudioStatistics.class);
    }
}
