package com.netease.nimlib.push.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.netease.nimlib.util.NetworkUtil;

/**
 * Listens to the system's connectivity broadcasts between startup and shutdown and tells the
 * callback when the network comes or goes.
 */
public class ConnectivityWatcher {

    public enum Event {
        AVAILABLE,
        UNAVAILABLE
    }

    public interface Callback {
        void onNetworkEvent(Event event);
    }

    private final Context context;

    private final Callback callback;

    private boolean available;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean now = NetworkUtil.isNetAvailable(context);
            if (now != available) {
                available = now;
                callback.onNetworkEvent(now ? Event.AVAILABLE : Event.UNAVAILABLE);
            }
        }
    };

    public ConnectivityWatcher(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void startup() {
        available = NetworkUtil.isNetAvailable(context);
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void shutdown() {
        try {
            context.unregisterReceiver(receiver);
        } catch (IllegalArgumentException ignored) {
            // never registered
        }
    }

    public boolean isAvailable() {
        return available;
    }
}
