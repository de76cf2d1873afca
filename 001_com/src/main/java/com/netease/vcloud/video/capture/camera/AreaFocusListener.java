/*
 * Receives the result of the auto-focus pass started by AreaFocusController. On success it passes
 * the controller's focusRect to areaFocusCallback, on failure null. It then cancels focus and
 * switches the camera back to continuous-video focus when that mode is supported.
 */
package com.netease.vcloud.video.capture.camera;

import android.hardware.Camera;

import com.netease.vcloud.video.AbstractLog;

import java.util.List;

class AreaFocusListener implements Camera.AutoFocusCallback {

    final AreaFocusController controller;

    AreaFocusListener(AreaFocusController controller) {
        this.controller = controller;
    }

    @Override
    public void onAutoFocus(boolean suc, Camera camera) {
        AbstractLog.i(controller.TAG, "Camera AreaFocus success:" + suc + " Rect: " + controller.focusRect);
        if (controller.areaFocusCallback != null) {
            controller.areaFocusCallback.FocusArea(suc ? controller.focusRect : null);
        }
        // Exceptions from these reset steps are logged and swallowed, so the callback never
        // throws.
        try {
            camera.cancelAutoFocus();
            camera.autoFocus(null);
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // When continuous-video is unsupported, the parameters are written back unchanged and
            // the camera stays in auto mode.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                AbstractLog.i(controller.TAG, "set focus mode continuous-video");
            }
            controller.camera.setParameters(parameters);
        } catch (Exception e) {
            AbstractLog.e(controller.TAG, "Camera AreaFocus reset FOCUS_MODE_CONTINUOUS_VIDEO failed:", e);
        }
    }
}
