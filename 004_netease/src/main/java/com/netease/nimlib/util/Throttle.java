/*
 * Gates an action. tryAcquire counts each call and answers true only when at least minCount calls
 * and minIntervalMillis have passed since the last mark; the caller calls mark after acting.
 */
package com.netease.nimlib.util;

public class Throttle {
    private final long minIntervalMillis;
    private final int minCount;
    private int count = 0;

    private int lastCount = 0;
    private long lastTime = 0;

    public Throttle(long minIntervalMillis, int minCount) {
        this.minIntervalMillis = minIntervalMillis < 0 ? 0 : minIntervalMillis;
        this.minCount = minCount < 0 ? 0 : minCount;
        reset();
    }

    public void mark() {
        lastCount = count;
        lastTime = System.currentTimeMillis();
    }

    public boolean tryAcquire() {
        ++count;
        if (count - lastCount < minCount) {
            return false;
        }

        // lastTime is 0 after reset, so before any mark only the count rule applies.
        if (System.currentTimeMillis() - lastTime < minIntervalMillis) {
            return false;
        }

        return true;
    }

    public void reset() {
        count = 0;
        lastCount = 0;
        lastTime = 0;
    }
}
