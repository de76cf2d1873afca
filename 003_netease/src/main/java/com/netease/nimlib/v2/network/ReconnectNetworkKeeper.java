/*
 * Adds a handler-driven reconnect scheduler on top of the base keeper. Every reconnect request
 * funnels into scheduleReconnect. That method cancels any pending task and posts one reconnectTask
 * on the NetworkKeeperV2 handler, either at once or after the delay from the subclass's
 * computeReconnectDelay. When the network is connected, the task calls the callback's onReconnect;
 * otherwise it reschedules itself with a delayed post, so retries continue until connectivity
 * returns or stop is called. All scheduling paths synchronize on the keeper instance.
 */
package com.netease.nimlib.v2.network;

import android.os.Handler;
import android.os.SystemClock;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.PushManager;
import com.netease.nimlib.threading.HandlerProvider;

public abstract class ReconnectNetworkKeeper extends BaseNetworkKeeper {

    private static final String TAG = "NetworkKeeperV2";
    /**
     * The same object as the base callback, kept here with its wider ReconnectCallback type.
     */
    protected final ReconnectCallback callback2;
    private Handler handler;

    protected ReconnectNetworkKeeper(ReconnectCallback callback) {
        super(callback);
        callback2 = callback;
        handler = HandlerProvider.getInstance().getHandler("NetworkKeeperV2");
    }

    protected boolean isAppForeground() {
        return PushManager.getInstance().isAppForeground();
    }

    @Override
    protected synchronized void onNetworkAvailable() {
        super.onNetworkAvailable();
        NimLog.d(TAG, "onNetworkAvailable reconnect");
        reconnectNow();
    }

    @Override
    protected void onNetworkRestored() {
        // In tracking mode the callback may treat the event as a reason to disconnect; if it does,
        // the base handling is skipped.
        if (state.get() == NetworkKeeper.STATE_TRACKING && tryDisconnect()) {
            return;
        }
        super.onNetworkRestored();
    }

    private boolean tryDisconnect() {
        try {
            return callback2 != null && callback2.disconnectForNetworkChange();
        } catch (Throwable ignore) {
            NimLog.d(TAG, "disconnect for network change fallback failed", ignore);
        }
        return false;
    }

    @Override
    public synchronized void reconnectNow() {
        // Before the undelayed post, the counter goes to 0 when the callback asks for a reset and
        // otherwise to a random value from 0 to 2.
        resetReconnectCounter(resetCounterIfNeeded());
        scheduleReconnect(true);
    }

    private boolean resetCounterIfNeeded() {
        if (callback2 == null) {
            return false;
        }
        return callback2.shouldResetCounter();
    }

    @Override
    public synchronized void reconnectLater() {
        scheduleReconnect(false);
    }

    private synchronized void scheduleReconnect(boolean immediate) {
        if (state.get() == STATE_STOP) {
            return;
        }

        // When the option disables background reconnects and the app is in the background, nothing
        // is posted, not even a later retry.
        if (NimConfig.getOptions().disableReconnectInBackground && !isAppForeground()) {
            NimLog.d(TAG, "skip reconnect as disableReconnectInBackground and app is in background");
            return;
        }

        long delay = immediate ? 0 : computeReconnectDelay();
        // Removing the task first ensures there is at most one pending reconnect task.
        handler.removeCallbacks(reconnectTask);
        handler.postDelayed(reconnectTask, delay);
    }

    @Override
    public synchronized void stopReconnect() {
        handler.removeCallbacks(reconnectTask);
        resetReconnectCounter(resetCounterIfNeeded());
        NimLog.d(TAG, "stop reconnect strategy");
    }

    public abstract long computeReconnectDelay();

    private final Runnable reconnectTask = new Runnable() {

        @Override
        public void run() {
            synchronized (ReconnectNetworkKeeper.this) {
                if (state.get() == NetworkKeeper.STATE_STOP) {
                    NimLog.d(TAG, "cancel reconnect task, as mState is STATE_STOP");
                    return;
                }

                // Without connectivity, the attempt is deferred through reconnectLater, which
                // takes its wait from computeReconnectDelay.
                if (!isConnected()) {
                    NimLog.d(TAG, "cancel reconnect task, as network is not connected");
                    reconnectLater();
                    return;
                }

                NimLog.d(TAG, "start reconnect...");

                if (callback2 != null) {
                    callback2.onReconnect();
                }

                lastConnectTime = SystemClock.elapsedRealtime();
            }
        }
    };

    public interface ReconnectCallback extends NetworkStateCallback {

        boolean shouldResetCounter();

        int getFallbackDelaySeconds();

        boolean disconnectForNetworkChange();
    }
}
