/*
 * Schedules keep-alive check points as delayed posts on a handler obtained from HandlerProvider on
 * the first schedule. Each post runs the base scheduler's onCheckPoint.
 */
package com.netease.nimlib.push.net;

import android.os.Handler;

import com.netease.nimlib.threading.HandlerProvider;

/**
 * 基于 {@link android.os.Handler} 的保活。
 */
abstract class HandlerKeepAlive extends KeepAliveScheduler {

    private Handler handler;

    /**
     * 设置检查点
     *
     * @param delay 距下次检查延时(毫秒)
     */
    @Override
    protected synchronized void scheduleCheckPoint(long delay) {
        if (handler == null) {
            handler = HandlerProvider.getInstance().getHandler("Keep-Alive-Room");
        }
        handler.postDelayed(heartbeatRunnable, delay);
    }

    @Override
    protected synchronized void removeCheckPoint() {
        if (handler != null) {
            // The null token removes every callback and message queued on this handler, not only
            // heartbeatRunnable.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 保活任务
     */
    private Runnable heartbeatRunnable = new Runnable() {

        @Override
        public void run() {
            onCheckPoint();
        }
    };
}
