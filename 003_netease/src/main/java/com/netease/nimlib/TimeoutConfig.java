/*
 * Holds the connect and read timeouts in a single shared instance; both default to 30000, and no
 * code here changes them.
 */
package com.netease.nimlib;

public class TimeoutConfig {
    private int connectTimeout = 30000;
    private int readTimeout = 30000;

    /**
     * Holder is loaded on the first getInstance call, so class initialization creates exactly one
     * instance.
     */
    private static class Holder {
        private final static TimeoutConfig instance = new TimeoutConfig();
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public static TimeoutConfig getInstance() {
        return Holder.instance;
    }
}
