/*
 * Holds a package-wide tick that MemoryMonitor and TrafficMonitor read so they log only on
 * multiples of 30.
 */
package com.netease.nrtc.monitor;

public final class SampleCounter {
    static long sampleTick = 0;
}
