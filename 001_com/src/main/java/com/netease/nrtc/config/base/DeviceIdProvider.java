/*
 * Returns the Wi-Fi MAC address and the build serial number, each as "" rather than null when the
 * system gives none.
 */
package com.netease.nrtc.config.base;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

/**
 * Hardware identifiers for the compat query; empty where the system doesn't give them.
 */
public final class DeviceIdProvider {

    private DeviceIdProvider() {
    }

    @SuppressWarnings("deprecation")
    public static String getMacAddress(Context context) {
        // Any exception during the lookup, including one from a null context, is caught and gives
        // "".
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressWarnings("deprecation")
    public static String getSerialNumber(Context context) {
        String serial = Build.SERIAL;
        // Build.UNKNOWN is treated like null, so callers only need to test for an empty string.
        return serial == null || Build.UNKNOWN.equals(serial) ? "" : serial;
    }
}
