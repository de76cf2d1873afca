/*
 * Watches Android connectivity broadcasts and reports network changes to a Callback. startup
 * records the current active network in isConnected and netType and registers a receiver, while
 * shutdown unregisters it. The isRunning flag makes repeated startup or shutdown calls register or
 * unregister only once. The receiver compares each broadcast's active network with the stored type
 * and flag. It calls onNetworkReconnect when the type changes or when the same type returns after
 * a disconnect, and onNetworkDisconnect when nothing is connected.
 */
package com.netease.rtc.sdk.toolbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.netease.rtc.a.NetworkUtils;
import com.netease.rtc.trace.OrcTrace;

public class ConnectivityMonitor {

    private Context context;
    private Callback callback;

    public ConnectivityMonitor(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    private boolean isRunning = false;
    /**
     * Holds -1 when nothing was connected at startup. The receiver updates it only for a connected
     * network, so after a disconnect it keeps the last connected type.
     */
    private int netType;
    private boolean isConnected;

    public void startup() {
        if (!isRunning) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            isConnected = (activeNetwork != null && activeNetwork.isConnected());
            // -1 matches no real network type, so the first connection after a disconnected
            // startup is treated as a type change and reported.
            netType =  isConnected ? activeNetwork.getType() : -1;

            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(receiver, filter);
        }
        isRunning = true;
    }

    public void shutdown() {
        if (isRunning) {
            context.unregisterReceiver(receiver);
        }
        isRunning = false;
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                boolean connected = activeNetwork != null && activeNetwork.isConnected();
                if (connected) {
                    int type = activeNetwork.getType();
                    // Same type as before: the change is reported only if the previous state was
                    // disconnected, for example when Wi-Fi drops and then returns. A repeated
                    // broadcast for a network that is still connected is ignored.
                    if (netType == type) {
                        if (callback != null && !isConnected) {
                            OrcTrace.info("ConnectivityMonitor", "onNetworkChange (" + NetworkUtils.getNetworkTypeName(netType) + "=>" + NetworkUtils.getNetworkTypeName(type) + ")");
                            callback.onNetworkReconnect(type, netType);
                        }
                    } else {
                        if (callback != null) {
                            OrcTrace.info("ConnectivityMonitor", "onNetworkChange (" + NetworkUtils.getNetworkTypeName(netType) + "=>" + NetworkUtils.getNetworkTypeName(type) + ")");
                            callback.onNetworkReconnect(type, netType);
                        }
                    }
                    netType = type;
                } else {
                    OrcTrace.info("ConnectivityMonitor", "onNetworkChange (" + NetworkUtils.getNetworkTypeName(netType) + "=> null )");
                    if (callback != null) {
                        callback.onNetworkDisconnect(netType);
                    }
                }
                // Updated after the callbacks so that the checks above compare against the state
                // from before this broadcast.
                isConnected = connected;
            }
        }
    };

    public interface Callback {
        void onNetworkReconnect(int netType, int origNetType);
        void onNetworkDisconnect(int type);
    }
}
