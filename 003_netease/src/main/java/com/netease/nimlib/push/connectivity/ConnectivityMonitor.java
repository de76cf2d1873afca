/*
 * Listens to the system's CONNECTIVITY_ACTION broadcasts between start and stop and turns them
 * into network events for a single listener. start records the current connection and its type as
 * a baseline. Each broadcast then reads the active network again and reports only a difference
 * from the last recorded state, so repeated broadcasts with no change report nothing.
 */
package com.netease.nimlib.push.connectivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Listens to the system's connectivity broadcasts between start and stop and tells the listener
 * when the network comes, goes or changes type.
 */
public class ConnectivityMonitor {

    public interface Listener {
        void onNetworkEvent(NetworkEvents.Event event);
    }

    private final Context context;

    private final Listener listener;

    /**
     * connected is volatile so isConnected can be read from any thread, while type is written only
     * in start and in the receiver.
     */
    private volatile boolean connected;

    /**
     * -1 means there is no connected network, so it differs from every real network type.
     */
    private int type = -1;

    private boolean started;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NetworkInfo info = activeNetwork();
            boolean now = info != null && info.isConnected();
            int newType = now ? info.getType() : -1;
            boolean was = connected;
            int oldType = type;
            connected = now;
            type = newType;
            // A change in connectivity is reported as available or unavailable. A change of type
            // is reported only while the device stays connected, for example from wifi to mobile.
            // Losing the network never reports a type change as well.
            if (now != was) {
                listener.onNetworkEvent(now ? NetworkEvents.Event.NETWORK_AVAILABLE : NetworkEvents.Event.NETWORK_UNAVAILABLE);
            } else if (now && newType != oldType) {
                listener.onNetworkEvent(NetworkEvents.Event.NETWORK_CHANGE);
            }
        }
    };

    public ConnectivityMonitor(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    private NetworkInfo activeNetwork() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        NetworkInfo info = activeNetwork();
        connected = info != null && info.isConnected();
        type = connected ? info.getType() : -1;
        // The receiver is registered only after the baseline is set, so the first broadcast is
        // compared with the current state and not with the field defaults.
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public synchronized void stop() {
        if (!started) {
            return;
        }
        started = false;
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
            // never registered
        }
    }

    public boolean isConnected() {
        return connected;
    }
}
