/*
 * Wraps a call to the static VideoReceiver.signalLatch with a receiver and latch fixed at
 * construction. The task never counts the latch down itself; signalLatch receives it.
 */
package com.netease.nrtc.video.channel;

import java.util.concurrent.CountDownLatch;

public final class LatchSignalTask implements Runnable {

    private final VideoReceiver receiver;
    private final CountDownLatch latch;

    public LatchSignalTask(VideoReceiver videoReceiver, CountDownLatch countDownLatch) {
        receiver = videoReceiver;
        latch = countDownLatch;
    }

    @Override // java.lang.Runnable
    public final void run() {
        VideoReceiver.signalLatch(receiver, latch);
    }
}
