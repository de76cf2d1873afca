/*
 * Schedules QChat reconnect attempts on an Android Handler, with the delay growing as attempts
 * accumulate. schedule posts this task only while QChatManager reports connected, fewer than 20
 * attempts have run and a handler exists. When run fires, it checks the connection again and needs
 * the login status to call for re-login. Only then does it count the attempt and call
 * QChatManager.syncStatus. The attempt count lives in an AtomicInteger and is cleared only by
 * reset.
 */
package com.netease.nimlib.qchat.core;

import android.os.Handler;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.qchat.QChatLoginState;
import com.netease.nimlib.qchat.QChatManager;
import com.netease.nimlib.sdk.StatusCode;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Reconnect task for QChat.
 */
public class QChatReconnectTask implements Runnable {

    private final Handler handler;

    /**
     * Counts attempts that actually ran; schedule uses it both for the delay and for the
     * 20-attempt cap.
     */
    private final AtomicInteger reconnectCount = new AtomicInteger(0);

    public QChatReconnectTask(Handler handler) {
        this.handler = handler;

        reconnectCount.set(0);
    }

    /**
     * Drops any pending post before zeroing, so the next schedule starts again at a one-second
     * delay.
     */
    public void reset() {
        cancel();
        reconnectCount.set(0);
    }

    public void cancel(){
        if (handler != null) {
            handler.removeCallbacks(this);
        }
    }

    /**
     * Returns false without posting if any check fails. Worked delays: count 0 gives 1000 ms,
     * count 3 gives 4000 ms, count 19 gives 20000 ms, and at count 20 isUnderRetryLimit stops
     * scheduling.
     */
    public boolean schedule() {
        if (!isNetworkAvailable()) return false;
        if (!isUnderRetryLimit()) return false;
        if (!hasHandler()) return false;

        // delay grows by one second per reconnect attempt
        int delay = 1000 + getReconnectCount() * 1000;
        handler.postDelayed(this, delay);
        NimLog.logQChat("schedule qchat reconnect task,  delay=" + delay);
        return true;
    }

    @Override
    public void run() {
        // Clears other queued posts of this same task, so repeated schedule calls do not make
        // extra runs follow this one.
        handler.removeCallbacks(this);

        if(!isNetworkAvailable()) return;
        if(!canRelogin()) return;
        // The count rises only after both checks pass, so skipped runs do not use up retries.
        int times = incrementReconnectCount();
        NimLog.logQChat("do qchat reconnect,  reconnect count=" + times);
        QChatManager.getInstance().syncStatus();
    }

    private boolean isNetworkAvailable() {
        if (!QChatManager.getInstance().isConnected()) {
            NimLog.logQChat("cancel qchat reconnect as network is unavailable in INDEPENDENT MODE");
            return false;
        }
        return true;
    }

    private boolean canRelogin() {
        StatusCode status = QChatLoginState.getInstance().getStatus();
        // A null status is treated the same as a status that does not need re-login.
        if (status == null || !status.shouldReLogin()) {
            NimLog.logQChat("cancel qchat reconnect, as qchat status is " + status);
            return false;
        }

        return true;
    }

    private boolean isUnderRetryLimit() {
        int maxRetryTime = 20;
        int count = getReconnectCount();
        if (count >= maxRetryTime) {
            NimLog.logQChat("cancel qchat reconnect, as reconnect count over limit");
            return false;
        }

        return true;
    }

    private boolean hasHandler() {
        if (handler == null) {
            NimLog.logQChat("cancel qchat reconnect, as handler is null");
            return false;
        }

        return true;
    }

    // atomic getter
    private int getReconnectCount() {
        return reconnectCount.get();
    }

    // atomic increment, returns the new count
    private int incrementReconnectCount() {
        return reconnectCount.addAndGet(1);
    }
}
