/*
 * Runnable that pairs a task with a latch and, when run, hands both to
 * SyncTaskRunner.runAndCountDown.
 */
package com.netease.nrtc.video.channel;

import java.util.concurrent.CountDownLatch;

public final class LatchedRunnable implements Runnable {
    private final Runnable task;
    private final CountDownLatch latch;

    public LatchedRunnable(Runnable task, CountDownLatch latch) {
        this.task = task;
        this.latch = latch;
    }

    @Override
    public final void run() {
        SyncTaskRunner.runAndCountDown(task, latch);
    }
}
