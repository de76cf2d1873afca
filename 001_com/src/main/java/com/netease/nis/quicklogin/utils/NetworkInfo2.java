/*
 * Reports the device's network: getIp finds an IPv4 address on the network interfaces, getDns
 * reads the active network's DNS servers, and getType returns a label that only those two methods
 * change. Each of them first calls updateType, so getType gives "none", "wifi" or "mobile" as of
 * the latest such call. It stays "none" until one of them is called with a non-null context.
 */
package com.netease.nis.quicklogin.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * The device's network as the SDK's reports give it: its address, DNS servers and type. The type
 * is that of the network last asked about.
 */
public final class NetworkInfo2 {

    /**
     * It is volatile so that a value written by updateType on one thread is seen by getType on
     * another.
     */
    private static volatile String type = "none";

    private NetworkInfo2() {
    }

    /**
     * The first non-loopback IPv4 address, or "".
     */
    public static String getIp(Context context) {
        updateType(context);
        try {
            // The first matching address in the system's order wins. Any exception, including one
            // from a null enumeration, ends the walk and gives "".
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /**
     * The active network's DNS servers, comma separated, or "".
     */
    public static String getDns(Context context) {
        updateType(context);
        if (context == null) {
            return "";
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = cm == null ? null : cm.getActiveNetwork();
        LinkProperties link = network == null ? null : cm.getLinkProperties(network);
        if (link == null) {
            return "";
        }
        // Addresses are joined with commas and no spaces, so servers a and b give "a,b"; with no
        // servers the result is "".
        StringBuilder dns = new StringBuilder();
        for (InetAddress server : link.getDnsServers()) {
            if (dns.length() > 0) {
                dns.append(',');
            }
            dns.append(server.getHostAddress());
        }
        return dns.toString();
    }

    public static String getType() {
        return type;
    }

    private static void updateType(Context context) {
        if (context == null) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            type = "none";
        } else {
            // Any connected network other than Wi-Fi, ethernet included, is labelled "mobile".
            type = info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        }
    }
}
