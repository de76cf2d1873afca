package com.netease.nimlib.coexist.biz.task;

/**
 * How often a request is sent again when no reply came, and how long (seconds) each try waits.
 */
public class RetryPolicy {

    public static final RetryPolicy DEFAULT = new RetryPolicy(0, 30);

    private final int retryCount;

    private final int timeoutSeconds;

    public RetryPolicy(int retryCount, int timeoutSeconds) {
        this.retryCount = retryCount;
        this.timeoutSeconds = timeoutSeconds;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public long getTimeoutMillis() {
        return timeoutSeconds * 1000L;
    }
}
