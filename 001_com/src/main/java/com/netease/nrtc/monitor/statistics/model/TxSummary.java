package com.netease.nrtc.monitor.statistics.model;

import com.netease.nrtc.monitor.statistics.define.VideoSendStats;

/**
 * The schema sent-video samples are decoded with.
 */
public class TxSummary {
    final StatsHolder.Schema video = new StatsHolder<>(VideoSendStats.class).getSchema();
}
