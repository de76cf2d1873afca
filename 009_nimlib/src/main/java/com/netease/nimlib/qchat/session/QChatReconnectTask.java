/*
 * Runnable that re-establishes the QChat session by posting itself on a handler, with a delay that
 * grows with each attempt. scheduleReconnect checks the network, a limit of 20 attempts and the
 * handler before posting; run checks the network and login status again, counts the attempt and
 * calls refreshSession. The counter only rises in run and drops back to zero in reset, which also
 * removes any pending post.
 */
package com.netease.nimlib.qchat.session;

import android.os.Handler;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.qchat.QChatLoginState;
import com.netease.nimlib.qchat.QChatManager;
import com.netease.nimlib.sdk.StatusCode;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 圈组重连任务
 */

public class QChatReconnectTask implements Runnable {

    private final Handler handler;

    /**
     * Attempt counter, read when scheduling to set the delay and apply the limit, and raised by
     * one on each run that reaches refreshSession.
     */
    private final AtomicInteger reconnectCount = new AtomicInteger(0);

    public QChatReconnectTask(Handler handler) {
        this.handler = handler;
        reconnectCount.set(0);
    }

    public void reset() {
        cancelScheduled();
        reconnectCount.set(0);
    }

    public void cancelScheduled() {
        if (handler != null) {
            handler.removeCallbacks(this);
        }
    }

    public boolean scheduleReconnect() {
        if (!isNetworkAvailable()) {
            return false;
        }

        if (!isBelowReconnectLimit()) {
            return false;
        }

        if (!isHandlerAvailable()) {
            return false;
        }

        // Delay in milliseconds: count 0 gives 1000, count 5 gives 6000, and count 19 gives 20000;
        // at 20 the limit check above stops scheduling.
        int delay = 1000 + 1000 * getReconnectCount();
        // 按照重连次数递增延迟，最长时间延迟约为20s
        handler.postDelayed(this, delay);

        NimLog.info("schedule qchat reconnect task, "
                + " delay=" + delay);
        return true;
    }

    @Override
    public void run() {
        // Drops any other post of this same task still queued, so one scheduled attempt does not
        // run twice.
        handler.removeCallbacks(this);

        if (!isNetworkAvailable()) {
            return;
        }

        if (!isLoginRetryable()) {
            return;
        }

        // 重连次数+1
        int count = incrementReconnectCount();
        NimLog.info("do qchat reconnect, " +" reconnect count=" + count);

        QChatManager.getInstance().refreshSession();
    }

    private boolean isNetworkAvailable() {
        if (!QChatManager.getInstance().isNetworkAvailable()) {
            NimLog.info("cancel qchat reconnect as network is unavailable in INDEPENDENT MODE");
            return false;
        }

        return true;
    }

    private boolean isLoginRetryable() {
        StatusCode status = QChatLoginState.getInstance().getStatus();
        // A null status, or one whose shouldReLogin is false, stops the attempt without counting
        // it.
        if (status != null && status.shouldReLogin()) {
            return true;
        }

        NimLog.info("cancel qchat reconnect, as qchat status is " + status);

        return false;
    }

    private boolean isBelowReconnectLimit() {
       if (getReconnectCount() >= 20) {
           NimLog.info("cancel qchat reconnect, as reconnect count over limit");
           return false;
        }

        return true;
    }

    private boolean isHandlerAvailable() {
        if (handler == null) {
            NimLog.info("cancel qchat reconnect, as handler is null");
            return false;
        }

        return true;
    }

    private int getReconnectCount() {
        return reconnectCount.get();
    }

    private int incrementReconnectCount() {
        return reconnectCount.addAndGet(1);
    }
}
