/*
 * Holds one zoom index fixed at construction and, when run, passes it to the given
 * Camera2Capturer's applyZoomIndex, so the zoom change can run later as a task.
 */
package com.netease.nrtc.video.camera;

public final class ApplyZoomRunnable implements Runnable {
  private final int zoomIndex;
  private final Camera2Capturer capturer;

  public ApplyZoomRunnable(Camera2Capturer capturer, int zoomIndex) {
    this.capturer = capturer;
    this.zoomIndex = zoomIndex;
  }

  @Override
  public final void run() {
    capturer.applyZoomIndex(zoomIndex);
  }
}
