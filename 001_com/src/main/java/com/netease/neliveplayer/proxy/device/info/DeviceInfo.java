/*
 * One shared instance answers three questions about the device from Android system services, and
 * reads each answer again on every call. Before init, every answer falls back to an empty or
 * "none" value instead of failing.
 */
package com.netease.neliveplayer.proxy.device.info;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * The device as the player's servers are told about it: its id, network type and carrier. Empty
 * until init is given a context.
 */
public class DeviceInfo {

    public static final DeviceInfo instance = new DeviceInfo();

    private Context context;

    public void init(Context context) {
        // Keeps the application context, so holding it in a static instance doesn't hold an
        // activity.
        this.context = context.getApplicationContext();
    }

    public String getDeviceId() {
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings may return null; callers get "" instead.
        return id == null ? "" : id;
    }

    /**
     * "wifi", "mobile" or "none".
     */
    public String getNetworkType() {
        if (context == null) {
            return "none";
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected network that isn't Wi-Fi, not only cellular, counts as "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /**
     * The carrier's name, or "".
     */
    public String getIsp() {
        if (context == null) {
            return "";
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service and a null name both give "".
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }
}
