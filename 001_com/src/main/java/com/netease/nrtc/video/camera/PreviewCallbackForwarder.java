/*
 * Passes each Camera1 preview frame, with its camera, to Camera1Capturer's static handler along
 * with the capturer given at construction.
 */
package com.netease.nrtc.video.camera;

import android.hardware.Camera;

public final class PreviewCallbackForwarder implements Camera.PreviewCallback {

    private final Camera1Capturer capturer;

    public PreviewCallbackForwarder(Camera1Capturer capturer) {
        this.capturer = capturer;
    }

    @Override
    public final void onPreviewFrame(byte[] data, Camera camera) {
        Camera1Capturer.handlePreviewFrame(this.capturer, data, camera);
    }
}
