/*
 * Android camera error callback that turns the error code into a message, with its own text for
 * server death. It logs the message and forwards it to the capturer's eventsHandler when one is
 * set.
 */
package com.netease.vcloud.video.capture.camera;

import android.hardware.Camera;

import com.netease.vcloud.video.AbstractLog;

class CameraErrorListener implements Camera.ErrorCallback {

    final Camera1Capturer capturer;

    CameraErrorListener(Camera1Capturer capturer) {
        this.capturer = capturer;
    }

    @Override
    public void onError(int error, Camera camera) {
        String errorMessage;
        if (error == Camera.CAMERA_ERROR_SERVER_DIED) {
            errorMessage = "Camera server died!";
        } else {
            errorMessage = "Camera error: " + error;
        }
        AbstractLog.e("Camera1Capturer", errorMessage);
        if (capturer.eventsHandler != null) {
            capturer.eventsHandler.onCameraError(errorMessage);
        }
    }
}
