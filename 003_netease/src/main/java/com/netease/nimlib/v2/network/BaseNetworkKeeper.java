/*
 * Watches connectivity through a ConnectivityMonitor and turns its events into reconnect or
 * network-switch actions, while subclasses supply the actual reconnect scheduling. The keeper
 * moves between three states held in an AtomicInteger. start makes it active and subscribes to app
 * foreground changes, observeNetworkChange makes it tracking and drops that subscription, and stop
 * tears both down. A single monitor is created on the first start or observe call and kept until
 * stop. Monitor events enter handleNetworkEvent, which first offers QUIC migration to the callback
 * and falls through to the available, unavailable or restored hooks only when migration is not
 * taken.
 */
package com.netease.nimlib.v2.network;

import android.content.Context;
import android.os.SystemClock;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.ipc.model.AppStatus;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.net.transfer.core.network.NetworkSwitch;
import com.netease.nimlib.push.AppStatusListener;
import com.netease.nimlib.push.PushManager;
import com.netease.nimlib.push.connectivity.ConnectivityMonitor;
import com.netease.nimlib.push.connectivity.NetworkEvents;
import com.netease.nimlib.push.net.lbs.LbsClient;
import com.netease.nimlib.util.NetworkUtils;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseNetworkKeeper implements NetworkKeeper {

    private static final String TAG = "BaseNetworkKeeper";
    /**
     * Holds STATE_STOP, STATE_ACTIVE or STATE_TRACKING; the lifecycle methods change it under the
     * instance lock, while the event handlers read it without that lock.
     */
    protected AtomicInteger state = new AtomicInteger(STATE_STOP);
    protected ConnectivityMonitor connection;
    /**
     * Last known wifi status, compared in onNetworkAvailable to detect a change of transport.
     */
    private boolean wifi = false;
    /**
     * Backoff step that subclasses use to compute delays; resetReconnectCounter sets it to 0 or to
     * a random value from 0 to 2.
     */
    protected AtomicInteger reconnectCounter = new AtomicInteger();
    private static final Random random = new Random();
    protected long lastConnectTime = SystemClock.elapsedRealtime();
    private final NetworkStateCallback callback;

    protected BaseNetworkKeeper(NetworkStateCallback callback) {
        this.callback = callback;
    }

    protected boolean isConnected() {
        // Copied into a local so that a concurrent stop that nulls the field cannot cause a null
        // dereference between the check and the call.
        ConnectivityMonitor connection = this.connection;
        if (connection != null) {
            try {
                return connection.isConnected();
            } catch (Throwable ignore) {
                NimLog.d(TAG, "isConnected failed", ignore);
            }
        }
        return false;
    }

    /**
     * Acts only while active; a null status is logged but is still treated like a move to the
     * foreground, which triggers an immediate reconnect.
     */
    private final AppStatusListener appStatusListener = new AppStatusListener() {
        @Override
        public void onAppStatusChanged(AppStatus status) {
            if (state.get() != STATE_ACTIVE) {
                return;
            }
            if (status == null) {
                NimLog.e(TAG, "onAppStatusChanged null");
            }
            if (status == null || status.isForeground()) {
                reconnectNow();
            }
        }
    };

    @Override
    public synchronized void start(Context context) {
        NimLog.log("startup network keeper, current state is " + state);
        if (state.get() == STATE_ACTIVE) {
            return;
        }
        state.set(STATE_ACTIVE);
        PushManager.getInstance().addAppStatusListener(appStatusListener);
        startConnection(context);
    }

    @Override
    public synchronized void observeNetworkChange(Context context) {
        NimLog.log("start network change observation, current state is " + state);
        int old = state.get();
        if (old == STATE_TRACKING) {
            return;
        }
        state.set(STATE_TRACKING);
        // Only active mode registered the app status listener, so only that transition needs to
        // remove it.
        if (old == STATE_ACTIVE) {
            PushManager.getInstance().removeAppStatusListener(appStatusListener);
        }
        startConnection(context);
    }

    @Override
    public synchronized void stop() {
        NimLog.log("shutdown network keeper, current state is " + state);
        // getAndSet makes a repeated stop a no-op and reports which listener and monitor cleanup
        // is still needed.
        int old = state.getAndSet(STATE_STOP);
        if (old == STATE_STOP) {
            return;
        }
        if (old == STATE_ACTIVE) {
            PushManager.getInstance().removeAppStatusListener(appStatusListener);
        }
        if (connection != null) {
            connection.stop();
            connection = null;
        }
        stopReconnect();
    }

    private void startConnection(Context context) {
        // The monitor survives switches between active and tracking, so a second call keeps the
        // existing one.
        if (connection != null) {
            return;
        }
        connection = new ConnectivityMonitor(context, new ConnectivityMonitor.Listener() {
            @Override
            public void onNetworkEvent(NetworkEvents.Event event) {
                handleNetworkEvent(event);
            }
        });
        connection.start();
    }

    final void handleNetworkEvent(NetworkEvents.Event event) {
        // Read once so that the whole dispatch uses one consistent state even if stop runs
        // concurrently.
        int state = this.state.get();
        if (state == STATE_STOP) {
            return;
        }
        switch (event) {
            case NETWORK_AVAILABLE:
                if (tryMigrateQuic()) {
                    return;
                }
                if (state == STATE_ACTIVE) {
                    onNetworkAvailable();
                } else if (state == STATE_TRACKING) {
                    onNetworkRestored();
                }
                break;
            case NETWORK_UNAVAILABLE:
                if (tryMigrateQuic()) {
                    return;
                }
                if (state == STATE_ACTIVE) {
                    onNetworkUnavailable();
                } else if (state == STATE_TRACKING) {
                    onNetworkRestored();
                }
                break;
            // Network type changes are handled in both active and tracking modes.
            case NETWORK_CHANGE:
                NimLog.log("network change to " + NetworkUtils.getNetworkTypeName(NimConfig.getContext()));
                onNetworkChange();
                break;
        }
    }

    protected void onNetworkAvailable() {
        NimLog.d(TAG, "onNetworkAvailable");
        boolean old = wifi;
        wifi = NetworkUtils.isWifi(NimConfig.getContext());
        LbsClient.getInstance().onNetworkAvailable();
        // Notifies whenever wifi is up or the wifi flag has flipped: mobile staying mobile does
        // nothing, while mobile to wifi or wifi to mobile notifies.
        if (wifi || old != wifi) {
            NimLog.log("network available, state is wifi = " + wifi + ", old state is wifi = " + old);
            NetworkSwitch.notifyChanged();
        }
    }

    protected void onNetworkUnavailable() {
        NimLog.d(TAG, "onNetworkUnavailable");
        LbsClient.getInstance().onNetworkUnavailable();
    }

    protected void onNetworkChange() {
        if (tryMigrateQuic()) {
            return;
        }
        onNetworkRestored();
    }

    /**
     * Returns true only when a callback exists and reports that it migrated; an exception counts
     * as not migrated, so the regular handling still runs.
     */
    protected final boolean tryMigrateQuic() {
        try {
            return callback != null && callback.migrateQuic();
        } catch (Throwable ignore) {
            NimLog.d(TAG, "try migrate QUIC on network change failed", ignore);
        }
        return false;
    }

    protected void onNetworkRestored() {
        // A tracked network that went away ends here: the available handling runs only online.
        if (isConnected()) {
            onNetworkAvailable();
        }
    }

    /**
     * When bestEffort is true the counter is set to 0; when it is false the counter gets 0, 1 or 2
     * at random, which varies the starting backoff step.
     */
    public void resetReconnectCounter(boolean bestEffort) {
        int val = bestEffort ? 0 : random.nextInt(3);
        int old = reconnectCounter.getAndSet(val);
        NimLog.log("resetNetworkKeeperCounter " + old + " -> " + val);
    }

    /**
     * Records the time of the attempt after handing the attempt to the callback.
     */
    protected void notifyReconnect() {
        callback.onReconnect();
        lastConnectTime = SystemClock.elapsedRealtime();
    }

    protected interface NetworkStateCallback {
        boolean migrateQuic();

        void onReconnect();
    }
}
