/*
 * Runs channel work on one dedicated thread from a single-thread scheduled executor, and remembers
 * that thread so callers can check whether they are already on it.
 */
package com.netease.nimlib.net.quic;

import com.netease.nimlib.net.channel.EventLoop;
import com.netease.nimlib.net.channel.pipeline.ScheduledTask;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class QuicEventLoop implements EventLoop {
    private Thread thread;
    private final ScheduledExecutorService executor;

    public QuicEventLoop() {
        this.executor = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                // The factory stores each thread it creates, so inEventLoop compares against the
                // executor's current worker.
                thread = new Thread(runnable);
                thread.setName("Thread-QuicEventLoop-" + thread.getId());
                return thread;
            }
        });
    }

    @Override
    public boolean isInEventLoop() {
        return Thread.currentThread() == thread;
    }

    @Override
    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    @Override
    public void schedule(ScheduledTask channelTask) {
        // The delay is read from the task and taken in milliseconds.
        executor.schedule(channelTask, channelTask.getDelay(), TimeUnit.MILLISECONDS);
    }

    @Override
    public void shutdown() {
        // Stops accepting new tasks; work already queued still runs.
        executor.shutdown();
    }
}
