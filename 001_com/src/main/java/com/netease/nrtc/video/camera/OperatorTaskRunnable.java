/*
 * When run, calls restartCapture on the given Camera2Capturer; it carries no other state.
 */
package com.netease.nrtc.video.camera;

public final class OperatorTaskRunnable implements Runnable {
  private final Camera2Capturer capturer;

  public OperatorTaskRunnable(Camera2Capturer capturer) {
    this.capturer = capturer;
  }

  @Override
  public final void run() {
    capturer.restartCapture();
  }
}
