/*
 * Runnable wrapper that, when run, hands its stored result holder, callable and latch to
 * VideoReceiver.runCallable, so that call can be posted to another thread as a plain Runnable.
 */
package com.netease.nrtc.video.channel;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

public final class CallableRunTask implements Runnable {
    private final VideoReceiver.BooleanResult result;
    private final Callable callable;
    private final CountDownLatch latch;

    public CallableRunTask(VideoReceiver.BooleanResult booleanResult,
                           Callable callable, CountDownLatch latch) {
        this.result = booleanResult;
        this.callable = callable;
        this.latch = latch;
    }

    @Override
    public final void run() {
        VideoReceiver.runCallable(result, callable, latch);
    }
}
