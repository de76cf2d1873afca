/*
 * Runs TLS probe tasks on a small bounded thread pool and drops any that are stale by the time
 * they start. schedule wraps each task in a ProbeRunnable, which checks the TaskPolicy before
 * calling execute. A task is skipped if it waited longer than the maximum delay or if its network
 * type differs from the current one. When the threads and queue are full, the oldest queued probe
 * is discarded to make room for the new one.
 */
package com.netease.nimlib.push.tls;

import android.os.SystemClock;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.log.NimLog;
import com.netease.nimlib.util.NetworkUtils;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class TlsTaskController {

    private final ExecutorService executor;
    private final TaskPolicy policy;

    public TlsTaskController() {
        this(createExecutor(), new DefaultTaskPolicy());
    }

    /**
     * Package-private so that an executor and a policy can be injected, which lets the delay and
     * network checks run without the Android clock or connectivity state.
     */
    TlsTaskController(ExecutorService executor, TaskPolicy policy) {
        this.executor = executor;
        this.policy = policy;
    }

    /**
     * Never blocks: when the pool is saturated, submission goes through the rejection handler, and
     * a null task is logged and ignored.
     */
    public void schedule(TlsScheduledTask task) {
        if (task == null) {
            NimLog.e("TlsTaskController", TlsProbeLog.format("skip schedule tls probe as task is null"));
            return;
        }
        executor.execute(new ProbeRunnable(task, policy));
    }

    private static ExecutorService createExecutor() {
        // Up to 4 threads run probes and 2 more wait in the queue, so the seventh concurrent
        // submission is rejected. Core threads also time out after 30000 ms idle, so an unused
        // pool holds no threads.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(
                2,
                4,
                30000L,
                TimeUnit.MILLISECONDS,
                new ArrayBlockingQueue<Runnable>(2),
                new ProbeThreadFactory(),
                new RejectedExecutionHandler() {
                    @Override
                    public void rejectedExecution(Runnable runnable, ThreadPoolExecutor executor) {
                        if (executor.isShutdown()) {
                            NimLog.e("TlsTaskController", TlsProbeLog.format("drop tls probe as scheduler is shutdown: " + runnable));
                            return;
                        }
                        // Make room for the incoming probe by dropping the oldest queued one.
                        Runnable discarded = executor.getQueue().poll();
                        NimLog.e("TlsTaskController", TlsProbeLog.format("drop oldest queued tls probe: " + discarded + ", incoming=" + runnable));
                        // If the pool is still full, execute calls this handler again. Any
                        // throwable is logged rather than passed to the caller of schedule.
                        try {
                            executor.execute(runnable);
                        } catch (Throwable e) {
                            NimLog.e("TlsTaskController", TlsProbeLog.format("resubmit tls probe failed after dropping oldest"), e);
                        }
                    }
                }
        );
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    private static class ProbeRunnable implements Runnable {

        private final TlsScheduledTask task;
        private final TaskPolicy policy;

        private ProbeRunnable(TlsScheduledTask task, TaskPolicy policy) {
            this.task = task;
            this.policy = policy;
        }

        @Override
        public void run() {
            try {
                long now = SystemClock.elapsedRealtime();
                long maxDelay = policy.getMaxDelay();
                // Compares monotonic times: a task scheduled at 1000 ms that starts at 62000 ms
                // has waited 61000 ms, which is more than the default 60000 ms, so it is skipped.
                if (now - task.getScheduledTime() > maxDelay) {
                    NimLog.e("TlsTaskController", TlsProbeLog.format("Skipping " + task +
                            " due to excessive delay: " + now + " - " + task.getScheduledTime() + " > " + maxDelay));
                    return;
                }
                int currentNetworkType = policy.getNetworkType();
                // Only the current value is compared with the one captured at creation. A task
                // queued on one network type that runs after the device has switched away and back
                // still executes.
                if (currentNetworkType != task.getNetworkType()) {
                    NimLog.e("TlsTaskController", TlsProbeLog.format("Skipping " + task +
                            " due to network type changed: " + task.getNetworkType() + " -> " + currentNetworkType));
                    return;
                }
                task.execute();
            } catch (Throwable e) {
                NimLog.e("TlsTaskController", TlsProbeLog.format("Exception in scheduleTask"), e);
            }
        }

        /**
         * Lets the rejection handler log which task was dropped.
         */
        @Override
        public String toString() {
            return "ProbeRunnable{" +
                    "task=" + task +
                    '}';
        }
    }

    private static class ProbeThreadFactory implements ThreadFactory {

        /**
         * Numbers threads from 1, so their names read TlsProbe#1, TlsProbe#2, and so on.
         */
        private final AtomicInteger threadCounter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "TlsProbe#" + threadCounter.getAndIncrement());
            try {
                thread.setPriority(Thread.NORM_PRIORITY);
            } catch (Throwable e) {
                NimLog.e("TlsTaskController", TlsProbeLog.format("set tls probe thread priority failed"), e);
            }
            return thread;
        }
    }

    /**
     * Stops accepting new probes. After this, the rejection handler sees isShutdown first and
     * drops later schedule calls with a log entry.
     */
    public void shutdown() {
        try {
            executor.shutdown();
        } catch (Throwable e) {
            NimLog.e("TlsTaskController", TlsProbeLog.format("Exception in shutdown"), e);
        }
    }

    private static class DefaultTaskPolicy implements TaskPolicy {

        @Override
        public long getMaxDelay() {
            return 60000L;
        }

        @Override
        public int getNetworkType() {
            return NetworkUtils.getNetworkClass(NimConfig.getContext());
        }
    }

    /**
     * Supplies the two values checked before each task runs.
     */
    interface TaskPolicy {

        long getMaxDelay();

        int getNetworkType();
    }
}
