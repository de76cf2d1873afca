/*
 * Tracks connectivity through a broadcast receiver registered for CONNECTIVITY_ACTION and reports
 * changes to a NetworkListener. start takes a snapshot of the active network and registers the
 * receiver, and stop unregisters it. The connected and networkType fields carry state between
 * broadcasts, so the receiver can tell a new network type or a reconnect from a repeat.
 */
package com.netease.nimlib.rts.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkMonitor {
    private boolean started = false;
    private boolean connected;
    private Context context;
    /**
     * -1 if no network was connected at start; otherwise it holds the last connected type, even
     * after a disconnect.
     */
    private int networkType;
    private NetworkListener networkListener;

    public NetworkMonitor(Context context, NetworkListener listener) {
        this.context = context;
        networkListener = listener;
    }

    public void start() {
        if (!started) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            connected = networkInfo != null && networkInfo.isConnected();
            networkType = connected ? networkInfo.getType() : -1;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(networkStateReceiver, intentFilter);
        }
        started = true;
    }

    public void stop() {
        if (started) {
            context.unregisterReceiver(networkStateReceiver);
        }
        started = false;
    }

    private BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                boolean connecte = networkInfo != null && networkInfo.isConnected();
                // A connected broadcast reports onNetworkChanged(new, old) when the type differs,
                // so moving from Wi-Fi to mobile gives (TYPE_MOBILE, TYPE_WIFI). It also reports
                // when the same type comes back after a disconnect, and it ignores a repeat on an
                // unchanged connection. Every disconnected broadcast reports onDisconnected with
                // the last type.
                if (connecte) {
                    int newType = networkInfo.getType();
                    if (networkType == newType) {
                        if (networkListener != null && !connected) {
                            networkListener.onNetworkChanged(newType, networkType);
                        }
                    } else {
                        if (networkListener != null) {
                            networkListener.onNetworkChanged(newType, networkType);
                        }
                    }
                    networkType = newType;
                } else if (networkListener != null) {
                    networkListener.onDisconnected(networkType);
                }
                connected = connecte;
            }
        }
    };

    public interface NetworkListener {
        void onNetworkChanged(int newType, int oldType);
        void onDisconnected(int oldType);
    }
}
