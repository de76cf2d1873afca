/*
 * Task that marks the capturer as capturing and then counts down the latch. A thread waiting on
 * the latch therefore sees the flag already set.
 */
package com.netease.vcloud.video.capture.camera;

import java.util.concurrent.CountDownLatch;

class LatchedRunnable implements Runnable {

    final CountDownLatch latch;
    final Camera1Capturer capturer;

    LatchedRunnable(Camera1Capturer capturer, CountDownLatch latch) {
        this.capturer = capturer;
        this.latch = latch;
    }

    @Override
    public void run() {
        capturer.setCapturing(true);
        latch.countDown();
    }
}
