package com.netease.nrtc.sdk.video;

import com.netease.nrtc.video.camera.Camera1Capturer;
import com.netease.nrtc.video.camera.Camera2Capturer;
import com.netease.nrtc.video.camera.CameraPolicyCapturer;
import com.netease.nrtc.video.camera.FallbackCameraCapturer;

/**
 * Creates the engine's camera capturers.
 */
public class VideoCapturerFactory {

    /**
     * Camera2 where the device allows it, else Camera1, falling back to the other on failure.
     */
    public static CameraVideoCapturer createCameraCapturer(boolean defaultFrontCamera) {
        return new FallbackCameraCapturer(defaultFrontCamera, true);
    }

    /**
     * The camera API is chosen at the first start, from the requested format.
     */
    public static CameraVideoCapturer createCameraPolicyCapturer(boolean defaultFrontCamera) {
        return new CameraPolicyCapturer(defaultFrontCamera);
    }

    public static CameraVideoCapturer createCamera1Capturer(boolean defaultFrontCamera, boolean captureToTexture) {
        return new Camera1Capturer(defaultFrontCamera, captureToTexture);
    }

    public static CameraVideoCapturer createCamera2Capturer(boolean defaultFrontCamera, boolean captureToTexture) {
        return new Camera2Capturer(defaultFrontCamera, captureToTexture);
    }
}
