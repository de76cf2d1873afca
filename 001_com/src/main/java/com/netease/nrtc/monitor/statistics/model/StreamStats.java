package com.netease.nrtc.monitor.statistics.model;

import com.netease.nrtc.monitor.statistics.define.AudioReceiveStats;
import com.netease.nrtc.monitor.statistics.define.DisorderStats;
import com.netease.nrtc.monitor.statistics.define.VideoStatistics;

/**
 * The schemas a received-streams sample is decoded with: audio, video and packet order.
 */
public class StreamStats {
    final StatsHolder.Schema audio = new StatsHolder<>(AudioReceiveStats.class).getSchema();
    final StatsHolder.Schema video = new StatsHolder<>(VideoStatistics.class).getSchema();
    final StatsHolder.Schema disorder = new StatsHolder<>(DisorderStats.class).getSchema();
}
