/*
 * Runs submitted tasks one at a time on its own HandlerThread, starting each at least
 * intervalMillis after the previous start (5000 ms by default). Waiting tasks sit in an
 * insertion-ordered map: a task with a non-null key replaces any waiting task with that key, while
 * other tasks get unique seq_N keys. enqueue posts scheduleDrain, which runs the head task now or
 * posts runNext after the remaining delay; runNext removes and runs the head, then posts
 * scheduleDrain again. One lock guards the queue and the flags.
 */
package com.netease.nimlib.v2.ratelimit;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.netease.nimlib.log.NimLog;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 任务提交控制，只接受关注最新状态的任务
 */
public class OverridableQueuedRateController {

    /**
     * The key is captured once, when the task is wrapped. Only a KeyedRunnable whose getKey
     * returns non-null is overridable, and submitTime appears only in toString.
     */
    private static class TaskWrapper {
        private final String key;
        private final boolean overridable;
        private final long submitTime;
        private final Runnable runnable;

        public TaskWrapper(Runnable runnable) {
            this.runnable = runnable;
            this.submitTime = System.currentTimeMillis();
            if (runnable instanceof KeyedRunnable) {
                key = ((KeyedRunnable) runnable).getKey();
                overridable = (key != null);
            } else {
                key = null;
                overridable = false;
            }
        }

        public Runnable getRunnable() {
            return runnable;
        }

        public String getKey() {
            return key;
        }

        public boolean isOverridable() {
            return overridable;
        }

        @SuppressLint("DefaultLocale")
        @Override
        public String toString() {
            return String.format("TaskWrapper{id=%s, overridable=%s, submitTime=%d}",
                    key, overridable, submitTime);
        }
    }

    public interface KeyedRunnable extends Runnable {
        String getKey();
    }


    private final String tag;
    private final long intervalMillis;
    /**
     * Because the map keeps insertion order, the first entry is the oldest waiting key. Putting an
     * existing key again replaces the task but keeps its place in line.
     */
    private final Map<String, TaskWrapper> taskMap = new LinkedHashMap<>();
    private final Object lock = new Object();
    private final Handler handler;
    private final HandlerThread handlerThread;
    /**
     * Starts at zero, so the first task runs without waiting.
     */
    private long lastRunTime = 0;
    /**
     * True while a delayed runNext is pending, so further scheduleDrain calls do not post another
     * one.
     */
    private boolean scheduled = false;
    private boolean destroyed = false;

    // 用于生成非覆盖任务的唯一ID
    private int sequence = 0;

    public OverridableQueuedRateController() {
        this("OverridableQueuedRateController", 5000L);
    }

    public OverridableQueuedRateController(String tag, long intervalMillis) {
        this.tag = tag;
        this.intervalMillis = intervalMillis;
        // The thread is started before its looper is read, because the Handler needs that looper;
        // every task runs on this one thread.
        this.handlerThread = new HandlerThread("OverridableQueuedRateController-" + System.currentTimeMillis());
        this.handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    public void enqueue(Runnable task) {
        if (task == null) {
            NimLog.warn(tag, "Task cannot be null");
            return;
        }

        synchronized (lock) {
            if (destroyed) {
                NimLog.warn(tag, "OverridableQueuedRateController has been destroyed");
                return;
            }
            final TaskWrapper taskWrapper = new TaskWrapper(task);
            String key;
            // 可覆盖任务
            if (taskWrapper.isOverridable()) {
                key = taskWrapper.getKey();
                if (taskMap.containsKey(key)) {
                    NimLog.info(tag, "Task overridden [" + key + "]");
                }
            } else {
                // 生成唯一ID，确保非覆盖任务不被覆盖
                key = "seq_" + (++sequence);
            }

            taskMap.put(key, taskWrapper);
            // This is posted even when a task only replaced another; extra scheduleDrain calls
            // return early while a run is pending.
            handler.post(this::scheduleDrain);
        }
    }

    /**
     * An empty key or a null runnable is dropped without logging.
     */
    public void enqueueOverridable(String key, Runnable runnable) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (runnable == null) {
            return;
        }
        enqueue(new KeyedRunnable() {

            @Override
            public String getKey() {
                return key;
            }

            @Override
            public void run() {
                runnable.run();
            }
        });
    }

    private void scheduleDrain() {
        synchronized (lock) {
            if (scheduled || taskMap.isEmpty() || destroyed) return;

            long now = System.currentTimeMillis();
            long timeSinceLast = now - lastRunTime;

            // Example: with interval 5000, last run at 10000 and a drain at 12000, the delay is
            // 3000. When no wait is needed, runNext is called inside this lock, so the task runs
            // while the lock is held; monitors are reentrant, so runNext's own synchronized blocks
            // still enter.
            if (timeSinceLast >= intervalMillis) {
                runNext();
            } else {
                long delay = intervalMillis - timeSinceLast;
                scheduled = true;
                handler.postDelayed(this::runNext, delay);
            }
        }
    }

    private void runNext() {
        TaskWrapper taskWrapper;
        String currentKey;

        synchronized (lock) {
            if (taskMap.isEmpty() || destroyed) {
                scheduled = false;
                return;
            }

            Map.Entry<String, TaskWrapper> firstEntry = taskMap.entrySet().iterator().next();
            taskWrapper = firstEntry.getValue();
            currentKey = firstEntry.getKey();

            taskMap.remove(currentKey);
            // The time is stamped before the task runs, so the interval is measured between
            // starts, not from the end of the previous task.
            lastRunTime = System.currentTimeMillis();

            NimLog.info(tag, "Executing task [" + currentKey + "], remaining: " + taskMap.size());
        }

        // Only Exception is caught and logged, so later tasks still run; the finally block clears
        // scheduled and posts scheduleDrain again in every case.
        try {
            taskWrapper.getRunnable().run();
        } catch (Exception e) {
            NimLog.error(tag, "Task execution failed [" + taskWrapper.getKey() + "]: " + e.getMessage(), e);
        } finally {
            synchronized (lock) {
                scheduled = false;
                // 继续调度器剩余任务
                if (!destroyed) {
                    handler.post(this::scheduleDrain);
                }
            }
        }
    }

    /**
     * Repeat calls do nothing. Clears waiting tasks and pending posts and asks the thread to quit;
     * a task already running is not interrupted, and later enqueue calls are ignored with a
     * warning.
     */
    public void destroy() {
        synchronized (lock) {
            if (destroyed) return;

            destroyed = true;
            taskMap.clear();
            handler.removeCallbacksAndMessages(null);
            scheduled = false;
            if (handlerThread != null) {
                handlerThread.quitSafely();
            }
        }
    }
}
