/*
 * Adapts a CameraVideoCapturer to the AVChatCameraCapturer type by forwarding zoom, flash,
 * camera-switch, metering and focus calls to the wrapped instance and returning its results
 * unchanged. The capturer is fixed at construction and never replaced.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.sdk.avchat.video.AVChatCameraCapturer;
import com.netease.nrtc.sdk.video.CameraVideoCapturer;
import com.netease.nrtc.sdk.video.IVideoCapturer;

public class CameraCapturerWrapper extends AVChatCameraCapturer{

    private final CameraVideoCapturer capturer;

    public CameraCapturerWrapper(CameraVideoCapturer capturer) {
        this.capturer = capturer;
    }

    @Override
    public IVideoCapturer asVideoCapturer() {
        // Returns the wrapped object itself, so capture through the IVideoCapturer view and the
        // control calls below act on the same camera.
        return capturer;
    }

    @Override
    public void setZoom(int i) {
        capturer.setZoom(i);
    }

    @Override
    public int getCurrentZoom() {
        return capturer.getCurrentZoom();
    }

    @Override
    public int getMaxZoom() {
        return capturer.getMaxZoom();
    }

    @Override
    public int setFlash(boolean b) {
        return capturer.setFlash(b);
    }

    @Override
    public int switchCamera() {
        return capturer.switchCamera();
    }

    @Override
    public void setMeteringAreas(float v, float v1) {
        capturer.setMeteringAreas(v,v1);
    }

    @Override
    public void setFocusAreas(float v, float v1) {
        capturer.setFocusAreas(v,v1);
    }
}
