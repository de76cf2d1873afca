/*
 * Records, per link type, the latest IPv4 and IPv6 latencies and when they were set, and uses them
 * to decide whether IPv6 should be preferred. Every public method is synchronized on the class and
 * treats a null type as TCP. The TCP entry is also mirrored into public static fields after each
 * change through syncTcpFields.
 */
package com.netease.nimlib.push.net;

import android.os.SystemClock;

import com.netease.nimlib.abtest.AbTestManager;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.net.lbs.LbsLink;

import java.util.EnumMap;

public class MultiLinkResults {
    /**
     * Latencies are boxed so that null means no measurement. The timestamp is the elapsedRealtime
     * of the last set and stays 0 until one happens.
     */
    private static final class LinkResult {
        private Long ipv4Latency;
        private Long ipv6Latency;
        private long timestamp;
    }

    /**
     * Seeded with TCP and TLS at class load, and getOrCreate adds other types on demand, so
     * clearAll covers those too.
     */
    private static final EnumMap<LbsLink.LbsLinkType, LinkResult> resultsByLink = new EnumMap<>(LbsLink.LbsLinkType.class);
    static {
        resultsByLink.put(LbsLink.LbsLinkType.TCP, new LinkResult());
        resultsByLink.put(LbsLink.LbsLinkType.TLS, new LinkResult());
    }

    // TCP 链路结果的副本
    public static Long tcpIpv4Latency;
    /**
     * Written only by syncTcpFields, which runs under the class lock.
     */
    public static Long tcpIpv6Latency;
    public static long tcpTimestamp;

    public synchronized static void clearResult(LbsLink.LbsLinkType type) {
        LbsLink.LbsLinkType linkType = normalizeType(type);
        LinkResult result = getOrCreate(linkType);
        clearEntry(linkType, result);
    }

    public synchronized static void clearAll() {
        for (LbsLink.LbsLinkType type : resultsByLink.keySet()) {
            LinkResult result = resultsByLink.get(type);
            clearEntry(type, result);
        }
    }

    /**
     * Clears the latencies but keeps the timestamp, so a cleared entry that is not yet stale makes
     * isIpv6Win return true through its both-null branch.
     */
    private static void clearEntry(LbsLink.LbsLinkType type, LinkResult result) {
        result.ipv4Latency = null;
        result.ipv6Latency = null;
        syncTcpFields(type, result);
    }

    public synchronized static void setIpv4Latency(LbsLink.LbsLinkType type, Long ipv4Latency, LbsLink lbsLink) {
        LbsLink.LbsLinkType linkType = normalizeType(type);
        LinkResult result = getOrCreate(linkType);
        NimLog.info("MultiLinkResults", "setIpv4Latency " + linkType + " " + ipv4Latency + "(" + result.ipv6Latency + ") " + describe(lbsLink));

        result.ipv4Latency = ipv4Latency;
        // This sync is followed by another inside markTimestamp, which is the one that carries the
        // new timestamp into tcpTimestamp.
        syncTcpFields(linkType, result);
        markTimestamp(linkType, result);
    }

    public synchronized static void setIpv6Latency(LbsLink.LbsLinkType type, Long ipv6Latency, LbsLink lbsLink) {
        LbsLink.LbsLinkType linkType = normalizeType(type);
        LinkResult result = getOrCreate(linkType);
        NimLog.info("MultiLinkResults", "setIpv6Latency " + linkType + " " + ipv6Latency + "(" + result.ipv4Latency + ") " + describe(lbsLink));

        result.ipv6Latency = ipv6Latency;
        syncTcpFields(linkType, result);
        markTimestamp(linkType, result);
    }

    private static void markTimestamp(LbsLink.LbsLinkType type, LinkResult result) {
        result.timestamp = SystemClock.elapsedRealtime();
        syncTcpFields(type, result);
        NimLog.info("MultiLinkResults", "markResultTimestamp " + type + ": " + result.timestamp);
    }

    public synchronized static boolean isIpv6Win(LbsLink.LbsLinkType type) {
        LbsLink.LbsLinkType linkType = normalizeType(type);
        LinkResult result = getOrCreate(linkType);
        // The expiry is in seconds and is scaled to milliseconds to match elapsedRealtime. For
        // example, a 60 s expiry gives 60000 ms, so a result set 70000 ms ago counts as stale and
        // IPv6 wins. A never-set entry has timestamp 0, so its delta is the whole uptime.
        long excpireTime = AbTestManager.getLinkResultExpireSeconds() * 1000L;
        long deltaTime = SystemClock.elapsedRealtime() - result.timestamp;
        NimLog.info("MultiLinkResults", "isIpv6Win " + linkType + ": " + result.ipv4Latency + " " + result.ipv6Latency + " " + deltaTime + " " + excpireTime);
        if (deltaTime > excpireTime) {
            return true;
        }
        if (result.ipv4Latency == null && result.ipv6Latency == null) {
            return true;
        }
        // With IPv4 unmeasured but IPv6 measured, IPv6 is preferred; only the reverse case returns
        // false.
        if (result.ipv4Latency == null) {
            return true;
        }
        if (result.ipv6Latency == null) {
            return false;
        }
        // Ties go to IPv6: 40 against 40 gives true, while 50 against 40 gives false.
        return result.ipv6Latency <= result.ipv4Latency;
    }

    private static LbsLink.LbsLinkType normalizeType(LbsLink.LbsLinkType type) {
        return type == null ? LbsLink.LbsLinkType.TCP : type;
    }

    /**
     * Creates and stores an empty entry for a type that was not seeded, so later calls share it.
     */
    private static LinkResult getOrCreate(LbsLink.LbsLinkType type) {
        LinkResult result = resultsByLink.get(type);
        if (result == null) {
            result = new LinkResult();
            resultsByLink.put(type, result);
        }
        return result;
    }

    private static void syncTcpFields(LbsLink.LbsLinkType type, LinkResult result) {
        if (type == LbsLink.LbsLinkType.TCP) {
            tcpIpv4Latency = result.ipv4Latency;
            tcpIpv6Latency = result.ipv6Latency;
            tcpTimestamp = result.timestamp;
        }
    }

    private static String describe(LbsLink lbsLink) {
        return lbsLink == null ? "null" : lbsLink.describe();
    }
}
