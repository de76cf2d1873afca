/*
 * Schedules keep-alive check points for the KeepAliveScheduler base class. Each schedule posts one
 * shared Runnable that calls onCheckPoint to a handler fetched lazily on first use, and removal
 * cancels everything pending on that handler.
 */
package com.netease.nimlib.push.net;

import android.os.Handler;

import com.netease.nimlib.threading.HandlerProvider;

/**
 * 保活连接计时器
 */
abstract class KeepAliveTimer extends KeepAliveScheduler {

    private Handler handler;

    private Runnable task = new Runnable() {
        @Override
        public void run() {
            onCheckPoint();
        }
    };

    @Override
    protected synchronized void scheduleCheckPoint(long defaultDelay) {
        if (handler == null) {
            handler = HandlerProvider.getInstance().getHandler("Keep-Alive-Room");
        }
        handler.postDelayed(task, defaultDelay);
    }

    @Override
    protected synchronized void removeCheckPoint() {
        if (handler != null) {
            // A null token clears every callback and message queued on this handler, not only the
            // check-point task.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
