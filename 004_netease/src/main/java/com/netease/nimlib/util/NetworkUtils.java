/*
 * Classifies the device's active network for callers that pick behaviour by connection type. Every
 * public method goes through activeNetwork, so a null context, a missing service or no active
 * network all count as disconnected. getNetworkClass gives the NETWORK_CLASS constants: Wi-Fi
 * first, then a class from the subtype. isNetworkConnected() without an argument uses the context
 * NimConfig holds.
 */
package com.netease.nimlib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.netease.nimlib.NimConfig;

/**
 * What the device's network is: connected or not, Wi-Fi or mobile, and its class as the upload
 * settings switch on it (0 unknown, 1 2G, 2 3G, 3 4G, 10 Wi-Fi).
 */
public final class NetworkUtils {

    /**
     * These five values are what getNetworkClass returns; callers compare against these numbers.
     */
    public static final int NETWORK_CLASS_UNKNOWN = 0;

    public static final int NETWORK_CLASS_2G = 1;

    public static final int NETWORK_CLASS_3G = 2;

    public static final int NETWORK_CLASS_4G = 3;

    public static final int NETWORK_CLASS_WIFI = 10;

    private NetworkUtils() {
    }

    /**
     * The one place where the context is turned into NetworkInfo; it gives null whenever any step
     * is missing.
     */
    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkConnected() {
        return isNetworkConnected(NimConfig.getContext());
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Wi-Fi and mobile both require a connected network, so a network that exists but is not
        // connected answers false to both.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobile(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static int getNetworkClass(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return NETWORK_CLASS_UNKNOWN;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_CLASS_WIFI;
        }
        // Every connected network other than Wi-Fi reaches this switch, not only mobile ones; a
        // subtype not listed gives NETWORK_CLASS_UNKNOWN.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return NETWORK_CLASS_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return NETWORK_CLASS_3G;
            // LTE and NR both count as 4G. For example, NR gives 3, and an unlisted subtype such
            // as IDEN falls to the default and gives 0.
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
                return NETWORK_CLASS_4G;
            default:
                return NETWORK_CLASS_UNKNOWN;
        }
    }

    public static String getNetworkTypeName(Context context) {
        NetworkInfo info = activeNetwork(context);
        // No active network gives "none". Otherwise this is the system's type name, such as "WIFI"
        // or "MOBILE", whether or not the network is connected.
        return info == null ? "none" : info.getTypeName();
    }
}
