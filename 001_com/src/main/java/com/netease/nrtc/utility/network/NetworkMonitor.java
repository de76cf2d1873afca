/*
 * Process-wide watcher that registers one connectivity broadcast receiver on start and removes it
 * on stop. Each broadcast re-reads the type through NetworkUtils. Only a type that differs from
 * the last one seen is traced and passed to every observer. Observers stay registered across stop
 * and start.
 */
package com.netease.nrtc.utility.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.netease.yunxin.base.trace.Trace;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the device's connection while a call runs and tells its observers the new network type
 * (NetworkUtils' codes) each time it changes.
 */
public class NetworkMonitor {

    public interface Observer {
        void onConnectionTypeChanged(int type);
    }

    private static final NetworkMonitor INSTANCE = new NetworkMonitor();

    private final CopyOnWriteArrayList<Observer> observers = new CopyOnWriteArrayList<>();
    private Context context;
    private BroadcastReceiver receiver;
    private int networkType = -1;

    public static NetworkMonitor getInstance() {
        return INSTANCE;
    }

    public void addObserver(Observer observer) {
        observers.addIfAbsent(observer);
    }

    public void removeObserver(Observer observer) {
        observers.remove(observer);
    }

    /**
     * A second start while registered does nothing. The application context is kept so the
     * registration is not tied to the caller's component. The type read here becomes the baseline,
     * so a broadcast that reports the same network gives no callback.
     */
    public synchronized void start(Context context) {
        if (receiver != null) {
            return;
        }
        this.context = context.getApplicationContext();
        networkType = NetworkUtils.getNetworkType(this.context);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                onNetworkChanged();
            }
        };
        this.context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public synchronized void stop() {
        if (receiver == null) {
            return;
        }
        context.unregisterReceiver(receiver);
        receiver = null;
    }

    private void onNetworkChanged() {
        int type;
        synchronized (this) {
            type = NetworkUtils.getNetworkType(context);
            if (type == networkType) {
                return;
            }
            networkType = type;
        }
        Trace.i("NetworkMonitor", "network type -> " + type);
        for (Observer observer : observers) {
            observer.onConnectionTypeChanged(type);
        }
    }
}
