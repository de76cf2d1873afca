/*
 * Connects the legacy android.hardware.Camera autofocus callback to a FocusAreaController, passing
 * each onAutoFocus result and camera to the controller's static handleAutoFocus hook.
 */
package com.netease.nrtc.video.camera;

import android.hardware.Camera;

public final class AutoFocusAdapter implements Camera.AutoFocusCallback {
  private final FocusAreaController controller;

  public AutoFocusAdapter(FocusAreaController controller) {
    this.controller = controller;
  }

  public final void onAutoFocus(boolean success, Camera camera) {
    FocusAreaController.handleAutoFocus(controller, success, camera);
  }
}
