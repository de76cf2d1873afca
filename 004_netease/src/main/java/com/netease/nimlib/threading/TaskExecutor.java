/*
 * Runs Runnables on a named ThreadPoolExecutor whose queue orders waiting tasks by priority. Every
 * submission is wrapped in a PriorityTask (priority 0 by default) and goes through submitTask,
 * which drops it silently if the pool is absent or shut down. start builds the pool from a
 * PoolConfig. shutdown and shutdownAndAwait detach the pool under the instance lock and stop it
 * outside the lock, and start can then build a fresh one. Pool threads come from
 * NamedThreadFactory and are named after the executor.
 */
package com.netease.nimlib.threading;

import android.annotation.TargetApi;

import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.util.task.PriorityTask;

import java.util.Comparator;
import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskExecutor implements Executor {

    public static class PoolConfig {
        /**
         * 核心线程数
         */
        public int corePoolSize;
        /**
         * 最大线程数
         */
        public int maxPoolSize;
        /**
         * 空闲线程保留时间(单位:毫秒)
         */
        public int keepAliveTime;

        /**
         * 是否允许核心线程保留超时时间
         */
        public boolean allowCoreTimeout;

        public int queueSize = 5;

        /**
         * 配置核心线程数、最大线程数、空闲线程保留时间和是否允许核心线程保留超时时间
         */
        public PoolConfig(int corePoolSize, int maxPoolSize, int keepAliveTime, boolean allowCoreTimeout) {
            this.corePoolSize = corePoolSize;
            this.maxPoolSize = maxPoolSize;
            this.keepAliveTime = keepAliveTime;
            this.allowCoreTimeout = allowCoreTimeout;
        }
    }

    /**
     * 默认服务配置，最大线程数5，空闲超时时间30秒，允许核心线程保留超时时间
     */
    public static PoolConfig defaultConfig = new PoolConfig(3, 5, 30000, true);

    /**
     * 单线程服务配置，最大线程数1，空闲超时时间30秒，不允许核心线程保留超时时间
     */
    public static PoolConfig miscConfig = new PoolConfig(1, 1, 30000, false);

    private final String name;
    private final PoolConfig config;

    /**
     * 局部的线程池引用
     */
    private ExecutorService executor;

    /**
     * Runs each task at once on the calling thread, with no pool or queue.
     */
    public final static Executor directExecutor = new Executor() {
        @Override
        public void execute(Runnable r) { r.run(); }
    };

    public TaskExecutor(String name, PoolConfig config) {
        this(name, config, true);
    }

    public TaskExecutor(String name, PoolConfig config, boolean autoStart) {
        this.name = name;
        this.config = config;
        if (autoStart) {
            start();
        }
    }

    public void start() {
        synchronized (this) {
            // A live pool is kept, so repeated start calls do nothing; a pool that has been shut
            // down is replaced.
            if (executor != null && !executor.isShutdown()) {
                return;
            }
            executor = createExecutor(config);
        }
    }

    public void shutdown() {
        ExecutorService ss = null;
        synchronized (this) {
            if (executor != null) {
                // The field is cleared under the lock so that later submissions are dropped at
                // once, while the shutdown call itself runs outside the lock.
                ss = executor;
                executor = null;
            }
        }
        if (ss != null && !ss.isShutdown()) {
            ss.shutdown();
        }
    }

    public boolean isRunning() {
        return executor != null && !executor.isShutdown();
    }

    public void shutdownAndAwait(long timeout) {
        // The time budget is split across two waits, graceful then forced: 1000 ms gives 501 ms
        // per wait, and 0 still gives 1 ms per wait.
        timeout = timeout / 2 + 1;
        ExecutorService ss = null;
        synchronized (this) {
            if (executor != null) {
                ss = executor;
                executor = null;
            }
        }

        if (ss == null || ss.isShutdown()) {
            return;
        }

        ss.shutdown();

        try {
            if (!ss.awaitTermination(timeout, TimeUnit.MILLISECONDS)) {
                NimLog.w("TaskExecutor", "executor did shutdown not terminate");
                // shutdownNow interrupts running workers and removes queued tasks; the second wait
                // then gives the workers time to exit.
                ss.shutdownNow();
                if (!ss.awaitTermination(timeout, TimeUnit.MILLISECONDS)) {
                    NimLog.w("TaskExecutor", "executor shutdownNow did not terminate");
                }
            }
        } catch (InterruptedException ie) {
            ss.shutdownNow();
            // Preserve interrupt status
            Thread.currentThread().interrupt();
            NimLog.w("TaskExecutor", "shutdownAndAwaitTermination interrupted: " + Thread.currentThread().isInterrupted());
        } catch (Throwable e) {
            NimLog.w("TaskExecutor", "shutdownAndAwaitTermination exception: " + e);
        }
    }

    public int getQueueSize(){
        // The field is read once, so the null check and the cast apply to the same pool even if
        // shutdown clears the field in between.
        ExecutorService ss = executor;
        if (ss != null && ss instanceof ThreadPoolExecutor) {
            Queue<Runnable> queue = ((ThreadPoolExecutor)ss).getQueue();
            int size = queue == null ? 0 : queue.size();
            NimLog.i("response queue size = " + size);
            return size;
        }
        return 0;
    }

    @Override
    public void execute(Runnable r) {
        // Plain execute uses priority 0, which is the same as calling executeWithPriority(r, 0).
        PriorityTask task = new PriorityTask(r, 0);
        submitTask(task);
    }

    public void executeWithPriority(Runnable r, int priority) {
        PriorityTask task = new PriorityTask(r, priority);
        submitTask(task);
    }

    private void submitTask(PriorityTask task) {
        synchronized (this) {
            // Submissions made before start or after shutdown are dropped without error.
            if (executor == null || executor.isShutdown()) {
                return;
            }
            this.executor.execute(task);
        }
    }

    private ExecutorService createExecutor(PoolConfig config) {
        // The PriorityBlockingQueue has no capacity bound (11 is only its initial size). So once
        // corePoolSize threads exist, ThreadPoolExecutor queues new tasks instead of starting more
        // threads. DiscardPolicy drops tasks the pool rejects rather than throwing.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(config.corePoolSize, config.maxPoolSize, config.keepAliveTime, TimeUnit.MILLISECONDS, new PriorityBlockingQueue<Runnable>(11, queueComparator), new NamedThreadFactory(name), new ThreadPoolExecutor.DiscardPolicy());
        configureCoreTimeout(executor, config.allowCoreTimeout);
        return executor;
    }

    /**
     * 队列中的任务均为PriorityTask
     */
    Comparator<Runnable> queueComparator = new Comparator<Runnable>() {

        public int compareTasks(Runnable o1, Runnable o2) {

            // The casts hold because execute and executeWithPriority wrap every task in a
            // PriorityTask; PriorityTask.compare decides the actual order.
            return PriorityTask.compare((PriorityTask) o1, (PriorityTask) o2);
        }

        @Override
        public int compare(Runnable o1, Runnable o2) {
            return compareTasks(o1, o2);
        }
    };

    public static class NamedThreadFactory implements ThreadFactory {

        private final ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;
        private final int priority;

        public NamedThreadFactory(String name) {
            this(name, Thread.NORM_PRIORITY);
        }

        public NamedThreadFactory(String name, int priority) {
            SecurityManager s = System.getSecurityManager();
            // Threads join the security manager's thread group if one is installed, otherwise the
            // creating thread's group.
            group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
            this.namePrefix = name + "#";
            this.priority = priority;
        }

        public Thread newThread(Runnable r) {
            // Thread names run name#1, name#2 and so on within one factory. createExecutor builds
            // a new factory each time, so numbering restarts at 1 after a restart. A stack size of
            // 0 means the platform default.
            Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
            // A new thread inherits daemon status and priority from the thread that creates it, so
            // both are reset to the factory's values.
            if (t.isDaemon()) {
                t.setDaemon(false);
            }
            if (t.getPriority() != priority) {
                t.setPriority(priority);
            }
            return t;
        }

    }

    /**
     * 配置是否允许核心线程空闲超时
     */
    private static void configureCoreTimeout(ThreadPoolExecutor executor, boolean allowTimeout) {
        // ThreadPoolExecutor throws IllegalArgumentException for true when keepAliveTime is 0, so
        // any config that enables core timeout needs a positive keepAliveTime; both shown configs
        // use 30000 ms.
        allowCoreTimeout(executor, allowTimeout);
    }

    @TargetApi(9)
    private static void allowCoreTimeout(ThreadPoolExecutor executor, boolean allowTimeout) {
        executor.allowCoreThreadTimeOut(allowTimeout);
    }
}
