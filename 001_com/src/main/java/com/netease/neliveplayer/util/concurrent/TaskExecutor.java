/*
 * Wraps a fixed-size thread pool with an unbounded queue, and all its threads carry the given
 * name. Tasks beyond the thread count wait in the queue instead of being refused.
 */
package com.netease.neliveplayer.util.concurrent;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs background tasks on a small pool of named threads.
 */
public class TaskExecutor {

    private final ThreadPoolExecutor pool;

    public TaskExecutor(final String name, int threads) {
        pool = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
                runnable -> new Thread(runnable, name));
        // Idle threads, core ones included, end after 30 seconds, so a quiet executor holds no
        // threads.
        pool.allowCoreThreadTimeOut(true);
    }

    public void execute(Runnable task) {
        pool.execute(task);
    }

    public void shutdown() {
        pool.shutdown();
    }
}
