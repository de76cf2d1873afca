/*
 * Reads the active network from ConnectivityManager and the SIM operator from TelephonyManager. A
 * null context or a missing system service is treated as no network or no operator rather than an
 * error. getNetworkClass groups mobile subtypes into 1 (2G), 2 (3G) or 3 (everything else), and
 * gives 10 for Wi-Fi.
 */
package com.netease.nimlib.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The device's network state, as the system reports it.
 */
public final class NetworkUtil {

    private NetworkUtil() {
    }

    public static boolean isNetAvailable(Context context) {
        // A null context, no connectivity service or no active network all give false.
        ConnectivityManager manager = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Same check as isNetAvailable, kept under a second name.
     */
    public static boolean isNetworkAvailable(Context context) {
        return isNetAvailable(context);
    }

    /**
     * 10 for Wi-Fi; for a mobile network 1 (2G), 2 (3G) or 3 (4G and later); 0 for none or
     * another kind.
     */
    public static int getNetworkClass(Context context) {
        ConnectivityManager manager = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Wi-Fi is tested before the subtype because only mobile networks reach the subtype
        // switch.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 10;
        }
        // Any connected type other than Wi-Fi or mobile gives 0.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return 0;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 1;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return 2;
            // LTE, NR and every subtype not listed above, including NETWORK_TYPE_UNKNOWN, give 3.
            // For example, LTE gives 3 and HSPA gives 2.
            default:
                return 3;
        }
    }

    /**
     * The SIM's operator code (MCC and MNC), or null without one.
     */
    public static String getSimOperator(Context context) {
        // Gives null for a null context or when there is no telephony service.
        TelephonyManager manager = context == null ? null
                : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager == null ? null : manager.getSimOperator();
    }
}
