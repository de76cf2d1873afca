package com.netease.nimlib.push.net;

import android.os.Handler;

import com.netease.nimlib.concurrent.handler.HandlerProvider;

/**
 * 保活连接计时器
 */
abstract class KeepAliveTimer extends TimerBase {

    private Handler handler;

    private Runnable task = new Runnable() {
        @Override
        public void run() {
            onTimeout();
        }
    };

    @Override
    protected synchronized void schedule(long defaultDelay) {
        if (handler == null) {
            handler = HandlerProvider.getInstance().getHandler("Keep-Alive-Room");
        }
        handler.postDelayed(task, defaultDelay);
    }

    @Override
    protected synchronized void cancel() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
