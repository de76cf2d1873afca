/*
 * Reads the active network's state from the system afresh on each call, with nothing cached.
 * isConnected asks NetworkUtils, and the other queries look up the active network's capabilities
 * through ConnectivityManager, which needs the context set in NimConfig and Android 6 (API 23) or
 * later. Results are boxed Booleans, so null can mean that the system couldn't be asked.
 */
package com.netease.nimlib.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.util.NetworkUtils;

/**
 * The active network's state as events record it: connected, validated, and able to reach the
 * internet. Null where the system can't tell (no context, or no capabilities before Android 6).
 */
public final class NetworkCapabilities {

    private NetworkCapabilities() {
    }

    public static Boolean isConnected() {
        Context context = NimConfig.getContext();
        return context == null ? null : NetworkUtils.isNetworkConnected(context);
    }

    public static Boolean isValidated() {
        return has(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED);
    }

    public static Boolean hasInternet() {
        return has(android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    public static Boolean isVpn() {
        android.net.NetworkCapabilities capabilities = activeCapabilities();
        return capabilities == null ? null : capabilities.hasTransport(android.net.NetworkCapabilities.TRANSPORT_VPN);
    }

    private static android.net.NetworkCapabilities activeCapabilities() {
        Context context = NimConfig.getContext();
        // getActiveNetwork and getNetworkCapabilities first appeared in API 23, so older systems
        // give null here rather than calling them.
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = manager == null ? null : manager.getActiveNetwork();
        return network == null ? null : manager.getNetworkCapabilities(network);
    }

    private static Boolean has(int capability) {
        // This repeats the check inside activeCapabilities so the two outcomes stay apart: null
        // when the query can't be made at all, but FALSE when it could and there is no active
        // network or it has no capabilities. isVpn doesn't do this and returns null in both cases.
        if (NimConfig.getContext() == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }
        android.net.NetworkCapabilities capabilities = activeCapabilities();
        return capabilities == null ? Boolean.FALSE : capabilities.hasCapability(capability);
    }
}
