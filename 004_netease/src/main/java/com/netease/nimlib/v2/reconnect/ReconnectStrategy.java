/*
 * Schedules reconnect attempts as one Runnable on the handler named NetworkKeeperV2, and
 * subclasses choose each wait through nextDelay. connect bootstraps the inherited keeper and posts
 * the task at once. reconnect posts it after nextDelay, and a network-available event calls
 * connect. Each scheduling call removes any pending copy first. The task runs under the same lock
 * as these methods. It skips everything when mState is 0, reschedules through reconnect while the
 * network is down, and otherwise calls doReconnect and records lastReconnectTime.
 */
package com.netease.nimlib.v2.reconnect;

import android.os.Handler;
import android.os.SystemClock;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.push.PushManager;
import com.netease.nimlib.threading.HandlerProvider;

/**
 * 自动连接策略
 */
public abstract class ReconnectStrategy extends ConnectionKeeper {

    /**
     * May be null. shouldReconnect and the task both check it before use.
     */
    protected final ReconnectCallback callback;

    private Handler handler;

    protected ReconnectStrategy(ReconnectCallback callback) {
        super(callback);
        this.callback = callback;
        this.handler = HandlerProvider.getInstance().getHandler("NetworkKeeperV2");
    }

    /**
     * 当前是否在前台
     */
    protected boolean isForeground() {
        return PushManager.getInstance().isForeground();
    }

    /**
     * 网络恢复后立马重连
     */
    @Override
    protected synchronized void onNetworkAvailable() {
        super.onNetworkAvailable();

        NimLog.d("NetworkKeeperV2", "onNetworkAvailable reconnect");
        connect();
    }

    /**
     * 开始/继续连接唤醒重连策略
     */
    @Override
    public synchronized void connect() {
        // A null callback makes bootstrap receive false. The task is then posted with zero delay.
        bootstrap(shouldReconnect());
        scheduleReconnect(true);
    }

    /**
     * 是否应该自动连接
     */
    private boolean shouldReconnect() {
        if (callback == null) {
            return false;
        }
        return callback.canReconnect();
    }

    /**
     * 重连，按延迟策略调度重连任务
     */
    @Override
    public synchronized void reconnect() {
        scheduleReconnect(false);
    }

    private synchronized void scheduleReconnect(boolean fromAwake) {
        // 状态 0 表示已停止
        if (mState.get() == 0) {
            return;
        }
        // The awake path skips nextDelay, so a subclass counter such as reconnectCounter is not
        // advanced by connect.
        long delay = fromAwake ? 0 : nextDelay();

        // Removing first keeps at most one pending copy of the task on this handler, and the
        // newest delay replaces an older one.
        handler.removeCallbacks(reconnectTask);
        handler.postDelayed(reconnectTask, delay);
    }

    /**
     * 停止连接
     */
    @Override
    public synchronized void stop() {
        handler.removeCallbacks(reconnectTask);
        bootstrap(shouldReconnect());
        NimLog.d("NetworkKeeperV2", "stop reconnect strategy");
    }

    /**
     * 计算延迟
     */
    public abstract long nextDelay();

    private final Runnable reconnectTask = new Runnable() {
        @Override
        public void run() {
            // Locks the outer instance, so a run cannot interleave with connect, reconnect or
            // stop.
            synchronized ( ReconnectStrategy.this ) {
                if (mState.get() == 0) {
                    NimLog.d("NetworkKeeperV2", "cancel reconnect task, as mState is STATE_STOP");
                    return;
                }

                // While offline, the task does not attempt a connection and is rescheduled with
                // the next computed delay.
                if (!isNetworkConnected()) {
                    NimLog.d("NetworkKeeperV2", "cancel reconnect task, as network is not connected");
                    reconnect();
                    return;
                }


                NimLog.d("NetworkKeeperV2", "start reconnect...");
                if (callback != null) {
                    callback.doReconnect();
                }
                // The time is taken after doReconnect returns, and also when there is no callback.
                lastReconnectTime = SystemClock.elapsedRealtime();
            }
        }
    };

    public interface ReconnectCallback extends KeeperCallback {

        boolean canReconnect();

        int getNoNetworkDelaySeconds();
    }
}
