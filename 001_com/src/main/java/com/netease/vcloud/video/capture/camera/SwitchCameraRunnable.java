/*
 * Task that switches the capturer's camera, reapplies focus, and clears pendingCameraSwitch. It
 * then tells the optional handler whether the now-current camera faces front.
 */
package com.netease.vcloud.video.capture.camera;

import com.netease.vcloud.video.capture.CameraVideoCapturer;

class SwitchCameraRunnable implements Runnable {

    final CameraVideoCapturer.CameraSwitchHandler switchHandler;
    final Camera1Capturer capturer;

    SwitchCameraRunnable(Camera1Capturer capturer, CameraVideoCapturer.CameraSwitchHandler switchHandler) {
        this.capturer = capturer;
        this.switchHandler = switchHandler;
    }

    @Override
    public void run() {
        capturer.switchCameraInternal();
        capturer.setFocus();
        // The flag is cleared only after the switch and focus finish. It is cleared under
        // pendingCameraSwitchLock, so threads reading it under the same lock see the update.
        synchronized (capturer.pendingCameraSwitchLock) {
            capturer.pendingCameraSwitch = false;
        }
        if (switchHandler != null) {
            switchHandler.onCameraSwitchDone(CameraUtils.isFrontFacing(capturer.cameraInfo));
        }
    }
}
