/*
 * Resolves a host name into connect addresses, optionally within a time limit, and sorts literal
 * IP strings by family. resolveWithTimeout runs the lookup on a single worker thread created for
 * that call and returns null once the limit passes. When the dual-stack switch from AbTestManager
 * is off, the worker builds an InetSocketAddress straight from the host name, which does its own
 * lookup. Otherwise it calls resolveAddress, which runs a blocking system lookup. resolveAddress
 * packs two views into a DnsResult: the first non-loopback address with the port, and a
 * DualStackAddress holding one random IPv4 and one random IPv6 pick plus every returned address.
 */
package com.netease.nimlib.v2.dns;

import androidx.annotation.NonNull;

import com.netease.nimlib.abtest.AbTestManager;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.net.address.AddressSource;
import com.netease.nimlib.push.net.address.DualStackAddress;
import com.netease.nimlib.util.CollectionUtils;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class QuickConnectUtils {


    /**
     * Immutable pair that both resolve paths return. The dual-stack view is null only on the path
     * where the switch is off, and the first address is null when no non-loopback address was
     * found.
     */
    public static class DnsResult {

        private final InetSocketAddress resolvedFirstAddress;

        private final DualStackAddress resolvedDualStackAddress;

        public DnsResult(InetSocketAddress resolvedFirstAddress, DualStackAddress resolvedDualStackAddress) {
            this.resolvedFirstAddress = resolvedFirstAddress;
            this.resolvedDualStackAddress = resolvedDualStackAddress;
        }

        public InetSocketAddress getResolvedFirstAddress() {
            return resolvedFirstAddress;
        }

        public DualStackAddress getResolvedDualStackAddress() {
            return resolvedDualStackAddress;
        }

        @Override
        public String toString() {
            return "DnsResult{" +
                    "resolvedFirstAddress=" + resolvedFirstAddress +
                    ", resolvedDualStackAddress=" + resolvedDualStackAddress +
                    '}';
        }
    }


    /**
     * Returns null on timeout and on any other failure in the worker, so callers must treat null
     * as no answer, distinct from a DnsResult with empty contents. Each call owns its executor,
     * and the finally block shuts it down on every exit path, interrupting a lookup that is still
     * running.
     */
    public static DnsResult resolveWithTimeout(String host, int port, long timeout, TimeUnit timeUnit) {

        ExecutorService executor = Executors.newSingleThreadExecutor();

        Future<DnsResult> future = executor.submit(new Callable<DnsResult>() {
            @Override
            public DnsResult call() throws InterruptedException {
                if (!AbTestManager.isDualStackDnsEnabled()) {
                    return new DnsResult(new InetSocketAddress(host, port), null);
                }
                return resolveAddress(host, port);
            }
        });

        try {
            // Blocks the caller for at most timeout units. For example, with 3 SECONDS the call
            // returns null after 3 s even if the lookup succeeds later, because that late result
            // is discarded.
            return future.get(timeout, timeUnit);
        } catch (TimeoutException e) {
            NimLog.d("QuickConnectUtils", "DNS resolution timed out, trying to cancel task...");
            future.cancel(true);
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            executor.shutdownNow();
        }
    }

    /**
     * Never returns null and never lets an exception escape. For an empty or null host, or a
     * failed lookup, it returns a null first address and a DualStackAddress tagged
     * AddressSource.NONE.
     */
    @NonNull
    public static DnsResult resolveAddress(String host, int port) {
        InetSocketAddress quickConnectInetSocketAddress = null;
        List<String> bestChoiceList = new ArrayList<>();
        List<String> historyAddresses = new ArrayList<>();
        // Fallback kept when no IPv4 or IPv6 candidate is found, for example when the host
        // resolves only to loopback.
        DualStackAddress dualStackAddress = new DualStackAddress(bestChoiceList, historyAddresses, AddressSource.NONE);

        if (host == null || host.isEmpty()) {
            return new DnsResult(quickConnectInetSocketAddress, dualStackAddress);
        }
        try {

            InetAddress[] inetSocketAddresses = InetAddress.getAllByName(host);
            NimLog.d("QuickConnectUtils", "resolveAddress " + host + ": " + CollectionUtils.toLogString(Arrays.asList(inetSocketAddresses)));
            List<String> v6resolvedAddresses = new ArrayList<>();
            List<String> v4resolvedAddresses = new ArrayList<>();
            for (InetAddress address : inetSocketAddresses) {
                // Every returned address goes into the history, loopback included, before the
                // loopback filter below.
                historyAddresses.add(address.getHostAddress());
                if (address.isLoopbackAddress()) {
                    continue;
                }

                // Keeps the first non-loopback address in lookup order, of either family, as the
                // quick-connect target.
                if (quickConnectInetSocketAddress == null) {
                    quickConnectInetSocketAddress = new InetSocketAddress(address.getHostAddress(), port);
                }

                if (address instanceof Inet6Address) {
                    v6resolvedAddresses.add(address.getHostAddress());
                } else if (address instanceof Inet4Address) {
                    v4resolvedAddresses.add(address.getHostAddress());
                } else {
                    NimLog.e("QuickConnectUtils", "resolveAddress skip: " + address);
                }
            }
            // One random pick per family spreads clients across addresses, and IPv4 is always
            // listed first. For example, a lookup returning [v6a, v4a, v4b] gives best choices
            // [v4a or v4b, v6a], while the quick-connect address is v6a.
            if (!v4resolvedAddresses.isEmpty()) {
                bestChoiceList.add(v4resolvedAddresses.get(new Random().nextInt(v4resolvedAddresses.size())));
            }

            if (!v6resolvedAddresses.isEmpty()) {
                bestChoiceList.add(v6resolvedAddresses.get(new Random().nextInt(v6resolvedAddresses.size())));
            }
            // The source becomes SYSTEM_DNS only when at least one usable candidate exists; a
            // loopback-only answer keeps NONE.
            if (!bestChoiceList.isEmpty()) {
                dualStackAddress = new DualStackAddress(bestChoiceList, historyAddresses, AddressSource.SYSTEM_DNS);
            }

        } catch (Exception e) {
            // Lookup failures such as UnknownHostException are logged and swallowed, and the
            // method falls through to the defaults.
            NimLog.e("QuickConnectUtils", "resolveAddress " + host + " Exception: " + e, e);
        }

        return new DnsResult(quickConnectInetSocketAddress, dualStackAddress);
    }

    /**
     * For a host name rather than a literal, getByName does a DNS lookup, so the answer reflects
     * the family of the resolved address. Input that cannot be resolved gives false instead of an
     * exception.
     */
    public static boolean isIpV4(String ip) {
        try {
            InetAddress address = InetAddress.getByName(ip);
            return address instanceof Inet4Address;
        } catch (Exception e) {
            NimLog.e("QuickConnectUtils", "isIpV4Ip " + ip, e);
            return false;
        }
    }


    /**
     * Same as isIpV4 but tests for IPv6. One address can't satisfy both checks, and unresolvable
     * input makes both false.
     */
    public static boolean isIpV6(String ip) {
        try {
            InetAddress address = InetAddress.getByName(ip);
            return address instanceof Inet6Address;
        } catch (Exception e) {
            NimLog.e("QuickConnectUtils", "isIpV6Ip " + ip, e);
            return false;
        }
    }
}
