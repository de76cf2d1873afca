/*
 * Bundles a Camera1Capturer and a CountDownLatch so the static Camera1Capturer.stopAndCountDown
 * can run later as a task with both; this class never touches the latch itself.
 */
package com.netease.nrtc.video.camera;

import java.util.concurrent.CountDownLatch;

public final class StopAndCountDownRunnable implements Runnable {
  private final Camera1Capturer capturer;
  private final CountDownLatch latch;

  public StopAndCountDownRunnable(Camera1Capturer capturer, CountDownLatch latch) {
    this.capturer = capturer;
    this.latch = latch;
  }

  @Override
  public final void run() {
    Camera1Capturer.stopAndCountDown(capturer, latch);
  }
}
