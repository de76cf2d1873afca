/*
 * Records the latest IPv4 and IPv6 connection latencies in static fields and decides whether IPv6
 * should be preferred. The timestamp is set, in elapsed-realtime milliseconds, when one setter
 * runs while the other family already has a value. isIpv6Win chooses IPv6 once that result is
 * older than the A/B-test window. Otherwise it chooses IPv6 unless only IPv4 has a latency or IPv4
 * is strictly faster.
 */
package com.netease.nimlib.push.net;

import android.os.SystemClock;

import com.netease.nimlib.abtest.AbTestConfig;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.net.lbs.LbsAddress;

/**
 * 优先ipv6结果。
 */
public class MultiLinkResults {
    /**
     * 优先ipv6时间范围（秒）。
     */
    private static final long ipv6PreferWindowSeconds = AbTestConfig.getIpv6PreferWindowSeconds();
    /**
     * Null means no measurement since the last reset.
     */
    public static Long ipv4Latency;
    public static Long ipv6Latency;
    /**
     * 相对开机时间（毫秒）。
     */
    public static long resultTimestamp;

    /**
     * resultTimestamp is left as is, so the window check still uses the previous pair's time.
     */
    public static void reset() {
        ipv4Latency = null;
        ipv6Latency = null;
    }

    public static void setIpv4Latency(Long ipv4Latency, LbsAddress serverAddress) {
        NimLog.d("MultiLinkResults", String.format("setIpv4Latency %s(%s) %s", ipv4Latency, ipv6Latency, serverAddress.getDescription()));
        MultiLinkResults.ipv4Latency = ipv4Latency;
        if (MultiLinkResults.ipv6Latency != null) {
            // Marked only when the other family already has a value, so the timestamp dates the
            // time the pair became complete.
            markResultTimestamp();
        }
    }

    public static void setIpv6Latency(Long ipv6Latency, LbsAddress serverAddress) {
        NimLog.d("MultiLinkResults", String.format("setIpv6Latency %s(%s) %s", ipv6Latency, ipv4Latency, serverAddress.getDescription()));
        MultiLinkResults.ipv6Latency = ipv6Latency;
        if (MultiLinkResults.ipv4Latency != null) {
            markResultTimestamp();
        }
    }

    private static void markResultTimestamp() {
        resultTimestamp = SystemClock.elapsedRealtime();
        NimLog.d("MultiLinkResults", String.format("markResultTimestamp: %s", resultTimestamp));
    }

    public static boolean isIpv6Win() {
        long delta = SystemClock.elapsedRealtime() - resultTimestamp;
        NimLog.d("MultiLinkResults", String.format("isIpv6Win: %s %s %s %s", ipv4Latency, ipv6Latency, delta, ipv6PreferWindowSeconds * 1000));
        // resultTimestamp starts at 0, so before any pair is recorded delta equals device uptime.
        // With a 600 s window, a result 700000 ms old picks IPv6 whatever the latencies are.
        if (delta > ipv6PreferWindowSeconds * 1000) {
            // 时间差超过规定范围， 优先ipv6
            return true;
        }
        if (ipv4Latency == null && ipv6Latency == null) {
            // 没有数据，优先ipv6
            return true;
        }
        if (ipv4Latency == null) {
            // ipv6
            return true;
        }
        if (ipv6Latency == null) {
            // ipv4
            return false;
        }
        // 延时相等时选择ipv6。
        return ipv6Latency <= ipv4Latency;
    }
}
