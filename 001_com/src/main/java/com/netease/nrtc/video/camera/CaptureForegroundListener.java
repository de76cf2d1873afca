/*
 * Tracks the app's foreground state for a Camera1Capturer. When the app returns to the foreground
 * with a start pending, it posts a reset that clears the retry count, stops capture and requests a
 * start with the saved width, height and fps.
 */
package com.netease.nrtc.video.camera;

import com.netease.nrtc.monitor.ForegroundMonitor;

class CaptureForegroundListener implements ForegroundMonitor.ForegroundListener {
  final Camera1Capturer owner;

  CaptureForegroundListener(Camera1Capturer owner) {
    this.owner = owner;
  }

  private void resetCapture() {
    owner.retryCount = 0;
    owner.stopCapture(false);
    owner.requestStart(owner.captureWidth, owner.captureHeight, owner.captureFps);
  }

  public static void runResetCapture(CaptureForegroundListener listener) {
    listener.resetCapture();
  }

  @Override
  public void onForegroundChanged(boolean foreground) {
    owner.inForeground.set(foreground);
    if (foreground) {
      // getAndSet clears the pending flag atomically, so repeated foreground events post only one
      // reset per pending start.
      if (owner.pendingStart.getAndSet(false)) {
        owner.post(new ResetCaptureRunnable(this));
      }
    }
  }
}
