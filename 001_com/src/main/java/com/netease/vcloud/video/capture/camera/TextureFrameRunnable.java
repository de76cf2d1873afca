/*
 * Task that forwards a new camera texture frame to the capturer's frameObserver. It passes the
 * capture size, the camera and display orientations, the facing and an elapsedRealtime timestamp,
 * and reports the first frame once beforehand.
 */
package com.netease.vcloud.video.capture.camera;

import android.graphics.SurfaceTexture;
import android.os.SystemClock;

import com.netease.vcloud.video.AbstractLog;

class TextureFrameRunnable implements Runnable {

    final SurfaceTexture texture;
    final Camera1Capturer capturer;

    TextureFrameRunnable(Camera1Capturer capturer, SurfaceTexture texture) {
        this.capturer = capturer;
        this.texture = texture;
    }

    @Override
    public void run() {
        // When the camera is stopped, the frame is still consumed with updateTexImage so the
        // SurfaceTexture can deliver later frames. Any exception from that call is ignored.
        if (!capturer.isCameraRunning.get()) {
            AbstractLog.e("Camera1Capturer", "onTextureFrameAvailable: Camera is stopped");
            try {
                texture.updateTexImage();
            } catch (Exception e) {
            }
            return;
        }
        // firstFrameReported stays false while no eventsHandler is set, so the report goes to the
        // first frame after a handler appears.
        if (capturer.eventsHandler != null && !capturer.firstFrameReported) {
            capturer.eventsHandler.onFirstFrameAvailable();
            capturer.firstFrameReported = true;
        }
        capturer.frameObserver.onTextureFrameCaptured(capturer.textureId, texture, capturer.captureFormat.width,
                capturer.captureFormat.height, capturer.cameraInfo.orientation, capturer.rotation,
                CameraUtils.isFrontFacing(capturer.cameraInfo), SystemClock.elapsedRealtime());
    }
}
