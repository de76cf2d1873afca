/*
 * Defers the static VideoReceiver.rebindNativeRenderer, passing it the receiver and CountDownLatch
 * given at construction. The task never touches the latch itself; rebindNativeRenderer receives
 * it.
 */
package com.netease.nrtc.video.channel;

import java.util.concurrent.CountDownLatch;

public final class RebindTask implements Runnable {

    private final VideoReceiver receiver;
    private final CountDownLatch latch;

    public RebindTask(VideoReceiver videoReceiver, CountDownLatch countDownLatch) {
        receiver = videoReceiver;
        latch = countDownLatch;
    }

    @Override // java.lang.Runnable
    public final void run() {
        VideoReceiver.rebindNativeRenderer(receiver, latch);
    }
}
