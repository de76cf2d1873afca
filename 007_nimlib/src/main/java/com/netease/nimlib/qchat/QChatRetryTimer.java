/*
 * Adds an id to RetryTimer: onTimeout retries only for the id last passed to start, and for any
 * other id it cancels the timer and returns true.
 */
package com.netease.nimlib.qchat;

import com.netease.nimlib.util.RetryTimer;

/**
 * 超大群重试定时器
 */
public class QChatRetryTimer extends RetryTimer {

    private long timerId = 0;

    public QChatRetryTimer(long interval, int maxTimes) {
        super(interval, maxTimes);
    }

    public void start(long timerId) {
        this.timerId = timerId;
        start();
    }

    public boolean onTimeout(long timerId) {
        if (timerId == this.timerId) {
            return super.retry();
        } else {
            cancel();
            return true;
        }
    }

}
