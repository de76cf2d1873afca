/*
 * Keeps up to 90 timestamped sample sizes with the newest at index 0, and turns the samples from
 * the last two seconds into rates. update() must run before the getters, because they only return
 * the values it cached.
 */
package com.netease.nrtc.monitor.statistics;

import android.os.SystemClock;

import java.util.Arrays;

public class BitrateMeter {

    private static final int MAX_SAMPLES = 90;
    private static final long PERIOD = 2000;

    private final Object lock = new Object();
    /**
     * times[i] and bits[i] describe one sample; a zero time marks an unused slot, and update()
     * stops its scan there.
     */
    private long[] times = new long[MAX_SAMPLES];
    private long[] bits = new long[MAX_SAMPLES];
    private long bitrate;
    private int frameRate;

    BitrateMeter() {
    }

    /**
     * 清空统计数据
     */
    public void reset() {
        synchronized (lock) {
            Arrays.fill(times, 0);
            Arrays.fill(bits, 0);
        }
    }

    public void add(final long bits) {
        synchronized (lock) {
            long now = SystemClock.elapsedRealtime();
            if (times[0] != 0) {
                System.arraycopy(times, 0, times, 1, MAX_SAMPLES - 1);
                System.arraycopy(this.bits, 0, this.bits, 1, MAX_SAMPLES - 1);
            }
            times[0] = now;
            // The argument is in bytes and is stored as bits.
            this.bits[0] = bits * 8;
        }
    }

    /**
     * 目前支持长时间(2s)的单独统计
     */
    public void update() {
        synchronized (lock) {
            long now = SystemClock.elapsedRealtime();
            int count = 0;
            long totalbits = 0;
            int index = 0;
            while (index < MAX_SAMPLES && times[index] > 0 && (now - times[index]) <= PERIOD) {
                count++;
                totalbits += bits[index];
                index++;
            }
            bitrate = 0;
            frameRate = 0;
            if (index > 0) {
                // Rates span from the oldest counted sample to now: three 1000-byte samples at
                // now-1000, now-500 and now give 3 per second and 24000 bit/s, which getBitrate()
                // reports as 24. A lone sample taken now gives dt 0, so both rates stay 0.
                long dt = now - times[index - 1];
                if (dt > 0) {
                    frameRate = (int)(count * 1000.0f / dt);
                    bitrate = (long)(totalbits * 1000.0f / dt);
                }
            }
        }
    }

    public int getPacketRate() {
        synchronized (lock) {
            return frameRate;
        }
    }

    /**
     * Kb/s
     */
    public int getBitrate() {
        synchronized (lock) {
            return (int)(bitrate / 1000);
        }
    }
}
