/*
 * Passes legacy Camera error callbacks, with their error code and camera, to the owning
 * Camera1Capturer through its static onError hook.
 */
package com.netease.nrtc.video.camera;

import android.hardware.Camera;

public final class CameraErrorAdapter implements Camera.ErrorCallback {
  private final Camera1Capturer capturer;

  public CameraErrorAdapter(Camera1Capturer capturer) {
    this.capturer = capturer;
  }

  public final void onError(int error, Camera camera) {
    Camera1Capturer.onError(capturer, error, camera);
  }
}
