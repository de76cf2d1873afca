/*
 * Process-wide singleton of connection and request timeouts, each fixed at 30,000 ms because
 * nothing here changes them.
 */
package com.netease.nimlib;

/**
 * Timeout config model.
 */
public class TimeoutConfig {

    private int connectTimeoutMs = 30 * 1000;
    private int requestTimeoutMs = 30 * 1000;

    /**
     * The nested holder builds INSTANCE on the first getInstance call, and JVM class
     * initialization makes it a single instance.
     */
    private static class Holder {
        public static final TimeoutConfig INSTANCE = new TimeoutConfig();
    }

    public static TimeoutConfig getInstance() {
        return Holder.INSTANCE;
    }

    public int getConnectTimeoutMs() {
        return connectTimeoutMs;
    }


    public int getRequestTimeoutMs() {
        return requestTimeoutMs;
    }

}
