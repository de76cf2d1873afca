/*
 * Counts calls and reports a burst. tryAcquire counts each call and returns true only when at
 * least maxCount calls have come since the last snapshot and minIntervalMs has passed since it.
 * Callers call snapshot to open a new window, and negative constructor values become 0.
 */
package com.netease.nimlib.util;

/**
 * 速率控制器
 *
 */

public class RateLimiter {

    // 发包次数
    private int count = 0;

    // 上次检测时刻的发包次数
    private int countSnapshot = 0;

    // 上次检测时刻的时间戳
    private long lastTimeMs = 0;

    // 检测时间间隔
    private final long minIntervalMs;

    // 检测时间间隔内的最大发包次数
    private final int maxCount;

    public RateLimiter(long minIntervalMs, int maxCount) {
        if (minIntervalMs < 0) {
            minIntervalMs = 0;
        }
        this.minIntervalMs = minIntervalMs;

        if (maxCount < 0) {
            maxCount = 0;
        }
        this.maxCount = maxCount;

        reset();
    }

    public void snapshot() {
        // 记录发消息次数和时刻的值
        countSnapshot = count;
        lastTimeMs = System.currentTimeMillis();
    }

    /**
     * Example: maxCount 3 with a snapshot at count 0; calls one and two give false, and call three
     * gives true if the interval has passed. After reset, lastTimeMs is 0, so only the count
     * decides.
     */
    public boolean tryAcquire() {
        count++;

        if (count - countSnapshot < maxCount) {
            return false;
        }

        // 距上次检测未超过检测时间间隔
        if (System.currentTimeMillis() - lastTimeMs < minIntervalMs) {
            return false;
        }

        return true;
    }

    public void reset() {
        count = 0;
        countSnapshot = 0;
        lastTimeMs = 0;
    }
}
