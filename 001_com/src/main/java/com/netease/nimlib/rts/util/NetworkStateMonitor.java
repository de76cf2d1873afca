/*
 * Tracks Android connectivity through a broadcast receiver and reports changes in network type,
 * and losses, to a single listener. start() seeds the connected flag and type from the active
 * network, then registers the receiver. Each CONNECTIVITY_ACTION broadcast compares the new state
 * with the stored one before overwriting it, and stop() unregisters the receiver. The started flag
 * makes repeated start() or stop() calls do nothing further.
 */
package com.netease.nimlib.rts.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkStateMonitor {
    private Context context;
    /**
     * Connected state from the last broadcast or from start(). It decides whether a reconnect on
     * the same type is reported.
     */
    private boolean connected;
    /**
     * Last connected network type, or -1 when start() found no connection. It is kept, not
     * cleared, when the network is lost.
     */
    private int networkType;
    private NetworkStateListener listener;
    private boolean started = false;

    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            // Broadcasts with any other action are ignored and leave the stored state as it was.
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

                boolean newConnected = networkInfo != null && networkInfo.isConnected();

                if (newConnected) {
                    int newNetworkType = networkInfo.getType();
                    // On the same type, a change is reported only if the previous state was
                    // disconnected. Wi-Fi lost then Wi-Fi back gives onNetworkChanged(TYPE_WIFI,
                    // TYPE_WIFI), while a repeat broadcast on a live Wi-Fi link reports nothing.
                    if (networkType == newNetworkType) {
                        if (listener != null && !connected) {
                            listener.onNetworkChanged(newNetworkType, networkType);
                        }
                    } else {
                        // A different type is always reported, with the old type still stored. For
                        // example, Wi-Fi (1) to mobile (0) calls onNetworkChanged(0, 1).
                        if (listener != null) {
                            listener.onNetworkChanged(newNetworkType, networkType);
                        }
                    }

                    // Updated only after the callback, so the listener receives the previous type
                    // as oldNetworkType.
                    networkType = newNetworkType;
                } else {
                    // Each disconnected broadcast reports a loss, even when the state was already
                    // disconnected. It passes the last known type, which is -1 if nothing has
                    // connected since start().
                    if (listener != null) {
                        listener.onNetworkLost(networkType);
                    }
                }

                connected = newConnected;
            }
        }


    };

    public interface NetworkStateListener {

        void onNetworkChanged(int newNetworkType, int oldNetworkType);

        void onNetworkLost(int networkType);
    }

    public NetworkStateMonitor(Context context, NetworkStateListener listener) {
        this.context = context;

        this.listener = listener;
    }

    public void start() {
        if (!started) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            // Seeding the state here means a first broadcast that matches the current network is
            // not reported as a new connection.
            connected = activeNetwork != null && activeNetwork.isConnected();
            networkType = connected ? activeNetwork.getType() : -1;

            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(connectivityReceiver, filter);
        }
        started = true;
    }

    public void stop() {
        if (started) {
            // Unregisters only if start() registered the receiver, because Android throws
            // IllegalArgumentException for a receiver that is not registered.
            context.unregisterReceiver(connectivityReceiver);
        }

        started = false;
    }

}
