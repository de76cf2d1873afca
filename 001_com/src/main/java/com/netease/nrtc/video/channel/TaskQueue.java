package com.netease.nrtc.video.channel;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.netease.yunxin.base.thread.ThreadUtils;

/**
 * A sender's worker thread: tasks posted run on it one after another; invoke waits for its task.
 * The priority is a thread priority as android.os.Process takes it.
 */
class TaskQueue {
    private final HandlerThread thread;
    private Handler handler;

    TaskQueue(String name, int priority) {
        thread = new HandlerThread(name, Math.max(Process.THREAD_PRIORITY_URGENT_AUDIO, priority));
    }

    void start() {
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    void post(Runnable task) {
        handler.post(task);
    }

    void invoke(Runnable task) {
        ThreadUtils.runOnThreadBlocking(handler, task);
    }

    /**
     * Tasks already posted still run before the thread ends.
     */
    void quit() {
        thread.quitSafely();
    }
}
