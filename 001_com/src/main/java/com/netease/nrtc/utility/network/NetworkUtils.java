/*
 * Maps Android's active-network information onto the engine's numeric network codes, names those
 * codes for logs, and reads the mobile operator string. getNetworkType picks the class from the
 * connection type and, for mobile data, from the radio subtype through mobileType.
 */
package com.netease.nrtc.utility.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The device's network as the engine codes it: 0 none, 10 Wi-Fi (or Ethernet), 20 4G or newer,
 * 30 3G, 40 2G, 50 other mobile.
 */
public final class NetworkUtils {

    public static final int NONE = 0;
    public static final int WIFI = 10;
    public static final int MOBILE_4G = 20;
    public static final int MOBILE_3G = 30;
    public static final int MOBILE_2G = 40;
    public static final int MOBILE_OTHER = 50;

    private NetworkUtils() {
    }

    /**
     * A null context, a missing ConnectivityManager, no active network, or a network that is not
     * connected all give NONE.
     */
    public static int getNetworkType(Context context) {
        if (context == null) {
            return NONE;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
            case ConnectivityManager.TYPE_ETHERNET:
                return WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return mobileType(info.getSubtype());
            // Any other connected type, such as Bluetooth or VPN, falls into MOBILE_OTHER rather
            // than NONE.
            default:
                return MOBILE_OTHER;
        }
    }

    /**
     * For example, NETWORK_TYPE_HSPAP gives MOBILE_3G (30) and NETWORK_TYPE_NR gives MOBILE_4G
     * (20). An unlisted subtype becomes MOBILE_OTHER.
     */
    private static int mobileType(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return MOBILE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
                return MOBILE_4G;
            default:
                return MOBILE_OTHER;
        }
    }

    /**
     * Any code not listed, whether NONE or an unknown value, is named "NONE".
     */
    public static String getNetworkTypeName(int type) {
        switch (type) {
            case WIFI:
                return "WIFI";
            case MOBILE_4G:
                return "4G";
            case MOBILE_3G:
                return "3G";
            case MOBILE_2G:
                return "2G";
            case MOBILE_OTHER:
                return "MOBILE";
            default:
                return "NONE";
        }
    }

    /**
     * The context is used without a null check here, unlike in getNetworkType. A missing
     * TelephonyManager or a null operator becomes an empty string, so the result is never null.
     */
    public static String getNetworkOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getNetworkOperator();
        return operator == null ? "" : operator;
    }
}
