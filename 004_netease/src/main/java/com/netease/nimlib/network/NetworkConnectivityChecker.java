/*
 * Decides whether the active Android network can carry IPv4 and IPv6 traffic. It reads the
 * network's LinkProperties and checks each address family for a usable address, a default route
 * and a DNS server. A family counts as supported only if it has an address plus a route or DNS
 * server. With no connectivity service, no active network or no link properties, both answers are
 * false.
 */
package com.netease.nimlib.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.RouteInfo;
import android.os.Build;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.util.List;

public class NetworkConnectivityChecker {
    /**
     * 检测当前网络的 IP 协议栈支持情况
     *
     * @return 数组：[0] 是否支持 IPv4，[1] 是否支持 IPv6
     */
    public static boolean[] detectIpStack(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (connectivityManager == null) {
            // A missing service gives the same result as an offline network.
            return new boolean[]{false, false};
        }

        // 获取当前网络的 LinkProperties
        LinkProperties linkProperties = null;

        // 优先使用 API 23 新接口
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // getActiveNetwork can return null when no network is up, which leaves linkProperties
            // null.
            Network activeNetwork = connectivityManager.getActiveNetwork();
            if (activeNetwork != null) {
                linkProperties = connectivityManager.getLinkProperties(activeNetwork);
            }
        } else {
            // API 23 以下使用传统方法
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                // There is no active Network handle here, so the first connected network of the
                // same type as the active one stands in for it. Networks whose link properties are
                // null are skipped.
                for (Network network : connectivityManager.getAllNetworks()) {
                    NetworkInfo info = connectivityManager.getNetworkInfo(network);
                    if (info != null && info.isConnected() && info.getType() == networkInfo.getType()) {
                        linkProperties = connectivityManager.getLinkProperties(network);
                        if (linkProperties != null) break;
                    }
                }
            }
        }

        if (linkProperties == null) {
            return new boolean[]{false, false};
        }

        // 检查地址：IPv4 需非回环，IPv6 需非回环且非 Link-local
        boolean hasGlobalV4 = false;
        boolean hasGlobalV6 = false;
        for (LinkAddress address : linkProperties.getLinkAddresses()) {
            java.net.InetAddress addr = address.getAddress();
            if (addr instanceof Inet4Address) {
                // Private IPv4 addresses still count; only loopback is excluded.
                if (!addr.isLoopbackAddress()) {
                    hasGlobalV4 = true;
                }
            } else if (addr instanceof Inet6Address) {
                Inet6Address ipv6Addr = (Inet6Address) addr;
                // Link-local addresses reach only the local segment, so they do not show that IPv6
                // works beyond it.
                if (!ipv6Addr.isLinkLocalAddress() && !ipv6Addr.isLoopbackAddress()) {
                    hasGlobalV6 = true;
                }
            }
        }

        // 检查路由
        boolean hasDefaultRouteV4 = false;
        boolean hasDefaultRouteV6 = false;
        for (RouteInfo route : linkProperties.getRoutes()) {
            if (route.isDefaultRoute()) {
                java.net.InetAddress dest = route.getDestination().getAddress();
                if (dest instanceof Inet4Address) {
                    hasDefaultRouteV4 = true;
                } else if (dest instanceof Inet6Address) {
                    hasDefaultRouteV6 = true;
                }
            }
        }

        // 检查 DNS
        boolean hasDnsV4 = false;
        boolean hasDnsV6 = false;
        // Any DNS server of a family counts, whatever its scope.
        for (java.net.InetAddress dns : linkProperties.getDnsServers()) {
            if (dns instanceof Inet4Address) {
                hasDnsV4 = true;
            }
            if (dns instanceof Inet6Address) {
                hasDnsV6 = true;
            }
        }

        // 有可用地址，并且有默认路由或 DNS
        boolean hasIpv4 = hasGlobalV4 && (hasDefaultRouteV4 || hasDnsV4);
        // Example: a global IPv6 address with no IPv6 default route and only IPv4 DNS servers
        // gives hasIpv6 false.
        boolean hasIpv6 = hasGlobalV6 && (hasDefaultRouteV6 || hasDnsV6);
        return new boolean[]{hasIpv4, hasIpv6};
    }
}
