/*
 * Holds one report's worth of playback samples in parallel 60-slot arrays: slot i of each array
 * belongs to the same sample, and StatisticsReport.buildStatisticsJson reads slots 0 to count-1 of
 * each one.
 */
package com.netease.neliveplayer.proxy.statistics;

import java.util.ArrayList;

/**
 * 播放统计数据缓冲，数组长度：60
 */
public final class StatisticsBuffer {
    private final int bufferSize = 60;
    /**
     * Number of filled slots; buildStatisticsJson needs it between 1 and 60, since it always reads
     * index count-1.
     */
    public int count;

    public long[] printTime = new long[bufferSize];
    public int[] realVFps = new int[bufferSize];
    public int[] realPVFps = new int[bufferSize];
    public int[] realVKbps = new int[bufferSize];
    public int[] realAKbps = new int[bufferSize];
    public int[] realBlockNum = new int[bufferSize];
    public int[] realFlushBufNum = new int[bufferSize];
    public String resolution;
    public String[] resolutions = new String[bufferSize];
    public int[] bsContent = new int[bufferSize];
    public long[] decodeTime = new long[bufferSize];
    public long[] ptsDiff = new long[bufferSize];
    public long[] displayTimeDiff = new long[bufferSize];
    public long[] timeDelay = new long[bufferSize];

    public long[] vCacheDuration = new long[bufferSize];
    public long[] vCacheBytes = new long[bufferSize];
    public long[] vCachePackets = new long[bufferSize];
    public long[] aCacheDuration = new long[bufferSize];
    public long[] aCacheBytes = new long[bufferSize];
    public long[] aCachePackets = new long[bufferSize];
    public float[] frameRates = new float[bufferSize];
    /**
     * Not bounded by the 60 slots; every entry is joined into block_times whatever count is.
     */
    public ArrayList<String> blockTimes = new ArrayList<String>();
}
