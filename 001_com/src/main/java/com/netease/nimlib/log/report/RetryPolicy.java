/*
 * Holds a retry budget and an interval. consumeRetry decrements the budget and returns the new
 * value, which can go below zero, so callers compare it against -1. NONE is null and means no
 * retries, and RetryableTask copies a policy before use so that its own decrements leave the
 * shared constants unchanged.
 */
package com.netease.nimlib.log.report;

public class RetryPolicy {

    public static final RetryPolicy NONE = null;
    public static final RetryPolicy FAST = new RetryPolicy(2, 15);
    public static final RetryPolicy SHORT = new RetryPolicy(0, 10);
    public static final RetryPolicy DEFAULT = new RetryPolicy(0, 30);

    private int remainingRetries;
    private int intervalSeconds;

    public RetryPolicy(int remainingRetries, int intervalSeconds) {
        this.remainingRetries = remainingRetries;
        this.intervalSeconds = intervalSeconds;
    }

    public RetryPolicy(RetryPolicy policy) {
        this.remainingRetries = policy.remainingRetries;
        this.intervalSeconds = policy.intervalSeconds;
    }

    public int getRemainingRetries() {
        return remainingRetries;
    }

    public int getIntervalSeconds() {
        return intervalSeconds;
    }

    public int consumeRetry() {
        return --remainingRetries;
    }
}
