package com.netease.nimlib.util.task;

import java.util.concurrent.atomic.AtomicLong;

/**
 * A task with a priority for TaskExecutor's queue: a higher priority runs first, and tasks of one
 * priority run in the order they were submitted.
 */
public class PriorityTask implements Runnable {

    private static final AtomicLong SEQUENCE = new AtomicLong();

    private final Runnable runnable;

    private final int priority;

    private final long sequence = SEQUENCE.getAndIncrement();

    public PriorityTask(Runnable runnable, int priority) {
        this.runnable = runnable;
        this.priority = priority;
    }

    @Override
    public void run() {
        runnable.run();
    }

    public static int compare(PriorityTask t1, PriorityTask t2) {
        if (t1.priority != t2.priority) {
            return t1.priority > t2.priority ? -1 : 1;
        }
        return Long.compare(t1.sequence, t2.sequence);
    }
}
