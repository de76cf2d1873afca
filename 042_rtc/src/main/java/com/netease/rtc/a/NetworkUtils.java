/*
 * Turns an Android network-type code into a short label: -1 reads NONE, the Wi-Fi, mobile and
 * Ethernet constants get their names, and any other code falls back to TYPE_ plus its number, so
 * 17 gives TYPE_17.
 */
package com.netease.rtc.a;

import android.net.ConnectivityManager;

/**
 * Names a ConnectivityManager network type for the engine's trace lines.
 */
public final class NetworkUtils {

    public static String getNetworkTypeName(int type) {
        switch (type) {
            case -1:
                return "NONE";
            case ConnectivityManager.TYPE_WIFI:
                return "WIFI";
            case ConnectivityManager.TYPE_MOBILE:
                return "MOBILE";
            case ConnectivityManager.TYPE_ETHERNET:
                return "ETHERNET";
            default:
                return "TYPE_" + type;
        }
    }
}
