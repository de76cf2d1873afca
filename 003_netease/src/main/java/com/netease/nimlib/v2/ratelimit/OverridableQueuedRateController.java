/*
 * Runs submitted Runnables one at a time on a private HandlerThread, keeping at least intervalMs
 * between the start of one task and the start of the next. enqueue stores each task in an
 * insertion-ordered map, under its task id or under a generated sequence key, so a task with a
 * repeated id replaces the pending one; it then posts scheduleDrain. scheduleDrain either runs the
 * head at once or posts one delayed runNext. runNext removes the head, runs it and posts
 * scheduleDrain again, so the chain continues until the map is empty. All shared fields are
 * guarded by lock, and destroy ends the chain for good.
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
 * 支持重复覆盖的限频队列
 * <p>
 * 1、相同 taskId 的任务后提交的覆盖先提交的，只执行最新提交的
 * 2、限频执行：按队列 FIFO 顺序，两次执行之间至少间隔 interval（默认 5000ms）
 */
public class OverridableQueuedRateController {

    private final String tag;                           // 日志标签
    private final long intervalMs;                      // 执行频率控制 ms

    private final HandlerThread thread;                 // 执行线程
    private final Handler handler;                      // 异步执行器

    /**
     * LinkedHashMap keeps first-insertion order. Putting an existing key again replaces the value
     * but keeps its position, so an overridden task runs in its predecessor's slot with the newest
     * runnable.
     */
    private final Map<String, TaskWrapper> tasks;       // K-任务 key V-任务包装
    private final Object lock;                          // 保护 tasks 多线程并发访问的锁

    /**
     * Starts at 0, so the first delay computed in scheduleDrain is negative and the first task
     * runs without waiting.
     */
    private long lastExecuteTime;                       // 上次执行时间戳
    /**
     * True only while a delayed runNext is posted. It stops the scheduleDrain calls that every
     * enqueue posts from queuing extra delayed runs.
     */
    private boolean scheduled;                          // 是否已有调度任务
    private boolean destroyed;                          // 是否已销毁
    /**
     * Only incremented, inside lock, to build unique keys "seq_1", "seq_2", ... for tasks without
     * an id, so these tasks never replace one another.
     */
    private int seq;                                    // 任务序列号，用于区分无 taskId 的任务

    /**
     * 任务包装类，封装任务执行信息
     */
    private static class TaskWrapper {
        private final Runnable runnable;                // 任务逻辑
        private final String taskId;                    // 任务执行标识（KEY 支持覆盖合并）
        private final boolean overridable;              // 特定任务是否支持 taskId 覆盖式提交
        private final long submitTime;                  // 任务提交时间戳

        /**
         * The id is read once here, so a later change in getTaskId's return value does not move
         * the task. A null id makes the task non-overridable, and it is then queued under a
         * sequence key.
         */
        public TaskWrapper(Runnable runnable) {
            this.runnable = runnable;
            this.submitTime = System.currentTimeMillis();
            
            // 检查任务控制接口实现了覆盖式提交
            if (runnable instanceof OverridableTask) {
                OverridableTask overridableTask = (OverridableTask) runnable;
                this.taskId = overridableTask.getTaskId();
                this.overridable = taskId != null;
            } else {
                this.taskId = null;
                this.overridable = false;
            }
        }
        
        public Runnable getRunnable() {
            return runnable;
        }
        
        public String getTaskId() {
            return taskId;
        }
        
        public boolean isOverridable() {
            return overridable;
        }
        
        @SuppressLint("DefaultLocale")
        @Override
        public String toString() {
            return "TaskWrapper{id=" + taskId + ", overridable=" + overridable + ", submitTime=" + submitTime + "}";
        }
    }

    /**
     * 支持覆盖的队列任务接口
     * <p>
     * 实现此接口的任务可以通过 getTaskId() 方法来实现任务覆盖
     * 例如：同一个 taskId 的任务会覆盖前面的任务，只执行最新提交的
     */
    public interface OverridableTask extends Runnable {
        /**
         * 获取任务标识，用于任务覆盖
         *
         * @return 任务标识，如果返回 null 则不参与覆盖，按普通任务处理
         */
        String getTaskId();
    }

    /**
     * 默认构造函数：使用默认标签和 5000ms 间隔
     */
    public OverridableQueuedRateController() {
        this("OverridableQueuedRateController", 5000);
    }

    /**
     * 自定义构造函数（标签、间隔）
     *
     * @param tag        日志标签
     * @param intervalMs 执行间隔（毫秒）
     */
    public OverridableQueuedRateController(String tag, long intervalMs) {
        this.tag = tag;
        this.tasks = new LinkedHashMap<>();
        this.lock = new Object();
        this.lastExecuteTime = 0;
        this.scheduled = false;
        this.destroyed = false;
        this.seq = 0;
        this.intervalMs = intervalMs;
        // The thread is started in the constructor and lives until destroy calls quitSafely.
        this.thread = new HandlerThread("OverridableQueuedRateController-" + System.currentTimeMillis());
        this.thread.start();
        this.handler = new Handler(thread.getLooper());
    }

    /**
     * 添加任务到队列，支持任务覆盖
     *
     * @param task 任务对象
     */
    public void enqueue(Runnable task) {
        if (task == null) {
            NimLog.debug(tag, "Task cannot be null");
            return;
        }

        synchronized (lock) {
            if (destroyed) {
                NimLog.debug(tag, "OverridableQueuedRateController has been destroyed");
                return;
            }

            TaskWrapper wrapper = new TaskWrapper(task);
            String key;
            if (wrapper.isOverridable()) {
                key = wrapper.getTaskId();
                if (tasks.containsKey(key)) {
                    NimLog.info(tag, "Task overridden [" + key + "]");
                }
            } else {
                key = "seq_" + (++seq);
            }
            // For a repeated id this replaces the waiting wrapper in place. Example: ids A, B, A
            // queued in that order leave two entries, A (holding the second runnable) and then B.
            tasks.put(key, wrapper);

            // 触发任务创建后的队列调度
            handler.post(this::scheduleDrain);
        }
    }

    /**
     * 提交可覆盖的任务的便捷方法
     *
     * @param taskId 任务ID，相同ID的任务会覆盖
     * @param task   任务逻辑
     */
    public void enqueueOverridable(String taskId, Runnable task) {
        // Empty ids and null tasks are dropped silently, without the log entry that enqueue
        // writes.
        if (TextUtils.isEmpty(taskId)) {
            return;
        }
        if (task == null) {
            return;
        }
        
        // 创建一个实现了OverridableTask接口的包装类
        enqueue(new OverridableTask() {
            @Override
            public String getTaskId() {
                return taskId;
            }
            
            @Override
            public void run() {
                task.run();
            }
        });
    }

    /**
     * 安排队列排空调度：距上次执行不足 interval 时，延迟到下一 interval 再执行
     */
    private void scheduleDrain() {
        synchronized (lock) {
            if (scheduled || tasks.isEmpty() || destroyed) {
                return;
            }

            // Example with intervalMs 5000: a last run 2000 ms ago gives 5000 - 2000 = 3000, so
            // runNext is posted 3000 ms later. A last run 6000 ms ago gives -1000, so the head
            // runs at once on this call.
            long delay = intervalMs - (System.currentTimeMillis() - lastExecuteTime);
            if (delay <= 0) {
                // This path runs on the handler thread while holding lock, and runNext re-enters
                // the same monitor.
                runNext();
            } else {
                scheduled = true;
                handler.postDelayed(this::runNext, delay);
            }
        }
    }

    /**
     * 执行队列中的下一个任务
     */
    private void runNext() {
        TaskWrapper wrapper = null;

        synchronized (lock) {
            if (tasks.isEmpty() || destroyed) {
                scheduled = false;
                return;
            }
            // The iterator's first entry is the oldest key still queued, which gives FIFO order.
            Map.Entry<String, TaskWrapper> nextEntry = tasks.entrySet().iterator().next();
            wrapper = nextEntry.getValue();
            String key = nextEntry.getKey();

            tasks.remove(key);
            // The timestamp is taken when the task starts, so the interval measures start to
            // start, not end to start.
            lastExecuteTime = System.currentTimeMillis();
            NimLog.info(tag, "Executing task [" + key + "], remaining: " + tasks.size());
        }

        // An Exception from the task is logged and does not end the chain: the finally block still
        // clears scheduled and posts the next scheduleDrain.
        try {
            // 执行任务
            wrapper.getRunnable().run();
        } catch (Exception e) {
            NimLog.error(tag, "Task execution failed [" + wrapper.getTaskId() + "]: " + e.getMessage(), e);
        } finally {
            synchronized (lock) {
                scheduled = false;
                if (!destroyed) {
                    handler.post(this::scheduleDrain);
                }
            }
        }
    }

    /**
     * 销毁限频控制器
     * <p>
     * 销毁后将不再接受新的任务，并清空队列中所有的任务
     * 队列里剩余的任务会被直接丢弃并不会被执行。
     */
    public void destroy() {
        synchronized (lock) {
            if (destroyed) {
                return;
            }
            
            destroyed = true;
            tasks.clear();
            // Removes every pending scheduleDrain and delayed runNext, so no queued task runs
            // after this point. The destroyed flag keeps a runNext that is already running from
            // posting another.
            handler.removeCallbacksAndMessages(null);
            scheduled = false;

            // 释放线程资源
            if (thread != null) {
                // quitSafely lets the looper finish messages already due and then ends the thread,
                // so the controller cannot be restarted.
                thread.quitSafely();
            }
        }
    }
}
