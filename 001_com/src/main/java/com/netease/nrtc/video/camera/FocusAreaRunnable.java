/*
 * Holds a focus rectangle and, when run, hands it to the given Camera2Capturer's setFocusRegion,
 * so the focus request can run later as a task.
 */
package com.netease.nrtc.video.camera;

import android.graphics.Rect;

public final class FocusAreaRunnable implements Runnable {
  private final Rect focusRect;
  private final Camera2Capturer capturer;

  public FocusAreaRunnable(Camera2Capturer capturer, Rect focusRect) {
    this.capturer = capturer;
    this.focusRect = focusRect;
  }

  @Override
  public final void run() {
    capturer.setFocusRegion(focusRect);
  }
}
