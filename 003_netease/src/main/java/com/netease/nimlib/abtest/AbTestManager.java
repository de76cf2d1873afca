/*
 * The values that the SDK's A/B tests set. This build fetches no A/B test configuration (its address
 * is in the hidden endpoint table, which is not decoded), so each value is the one that holds with no
 * test running: no socket timeout of its own, no dual-stack lookup, no TLS link probe.
 */
package com.netease.nimlib.abtest;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.push.tls.ProbeConfig;
import com.netease.nimlib.sdk.SDKOptions;

public final class AbTestManager {

    private static final AbTestManager instance = new AbTestManager();

    private AbTestManager() {
    }

    public static AbTestManager getInstance() {
        return instance;
    }

    /**
     * The A/B test bucket this device is in; with no configuration fetched it is in none.
     */
    public String getBucketId() {
        return null;
    }

    /**
     * A test's value for a key in a bucket: false, or 0, when no test sets it.
     */
    public boolean getBoolean(String test, String bucketId, String key) {
        return false;
    }

    public int getInt(String test, String bucketId, String key) {
        return 0;
    }

    /**
     * Read and write timeout of the WebSocket link, in milliseconds; 0 sets none.
     */
    public static long getSocketTimeout() {
        return 0;
    }

    /**
     * Whether a link host is resolved to one IPv4 and one IPv6 address to race; off, the first address is used.
     */
    public static boolean isDualStackDnsEnabled() {
        return false;
    }

    /**
     * How long, in seconds, a link race's IPv4 and IPv6 latencies count; with no test running none
     * is kept, so IPv6 is tried first.
     */
    public static long getLinkResultExpireSeconds() {
        return 0;
    }

    /**
     * The QUIC engine's idle timeout in milliseconds, its stream count and its send window, as the
     * QUIC test sets them; with no test running, 0: the engine's own.
     */
    public static long quicTestGroup() {
        return 0;
    }

    public static int quicTestVariant() {
        return 0;
    }

    public static int quicTestMode() {
        return 0;
    }

    /**
     * Whether IPv6 may win a link race; off with no test running.
     */
    public static boolean isIpv6Enabled() {
        return false;
    }

    /**
     * From what size, in megabytes, the file storage uploads a file in parts; with no test
     * running, the options' (5 by default).
     */
    public static int getFcsMultipartThresholdMb() {
        SDKOptions options = NimConfig.getSdkOptions();
        return options == null ? SDKOptions.DEFAULT.fcsMultipartUploadThresholdInMB : options.fcsMultipartUploadThresholdInMB;
    }

    /**
     * The TLS link probe's settings, as its test sets them; with no test running, null: no probe.
     */
    public static ProbeConfig getTlsProbeConfig() {
        return null;
    }
}
