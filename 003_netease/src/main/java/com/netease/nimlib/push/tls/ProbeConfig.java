package com.netease.nimlib.push.tls;

/**
 * The TLS probe's A/B settings: whether probes run, and the probe's connect and read timeouts in
 * milliseconds.
 */
public class ProbeConfig {

    private final boolean enabled;
    private final long connectTimeout;
    private final long readTimeout;

    public ProbeConfig(boolean enabled, long connectTimeout, long readTimeout) {
        this.enabled = enabled;
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public long getConnectTimeout() {
        return connectTimeout;
    }

    public long getReadTimeout() {
        return readTimeout;
    }

    @Override
    public String toString() {
        return "ProbeConfig{enabled=" + enabled + ", connectTimeout=" + connectTimeout + ", readTimeout=" + readTimeout + '}';
    }
}
