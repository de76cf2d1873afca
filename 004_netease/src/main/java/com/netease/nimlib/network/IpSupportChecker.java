package com.netease.nimlib.network;

import android.content.Context;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Which IP versions this device can reach the network on: {isIPv4, isIPv6}, from the addresses of
 * its interfaces that are up (loopback and link-local ones don't count). With none of either, the
 * loopback's versions count, so a device talking only to itself still has one.
 */
public final class IpSupportChecker {

    private IpSupportChecker() {
    }

    public static boolean[] getIpSupport(Context context) {
        boolean v4 = false;
        boolean v6 = false;
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address.isLinkLocalAddress()) {
                        continue;
                    }
                    v4 |= address instanceof Inet4Address;
                    v6 |= address instanceof Inet6Address;
                }
            }
        } catch (Exception ignored) {
        }
        if (!v4 && !v6) {
            InetAddress loopback = InetAddress.getLoopbackAddress();
            v4 = loopback instanceof Inet4Address;
            v6 = loopback instanceof Inet6Address;
        }
        return new boolean[]{v4, v6};
    }
}
