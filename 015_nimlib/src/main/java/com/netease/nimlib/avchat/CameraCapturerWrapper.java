/*
 * Adapts an NRTC CameraCapturer to the SDK's AVChatCameraCapturer type. Zoom, flash and
 * camera-switch calls are forwarded to the wrapped capturer, and its results come back unchanged.
 * asVideoCapturer hands the same capturer to code that needs the engine's IVideoCapturer.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.sdk.avchat.model.AVChatCameraCapturer;
import com.netease.nrtc.sdk.common.CameraCapturer;
import com.netease.nrtc.sdk.common.IVideoCapturer;

public final class CameraCapturerWrapper extends AVChatCameraCapturer {

    /**
     * Set once at construction; every call goes to this one instance.
     */
    private final CameraCapturer capturer;

    public CameraCapturerWrapper(CameraCapturer capturer) {
        this.capturer = capturer;
    }

    @Override
    public final IVideoCapturer asVideoCapturer() {
        return capturer;
    }

    @Override
    public final void setZoom(int zoom) {
        capturer.setZoom(zoom);
    }

    @Override
    public final int getCurrentZoom() {
        return capturer.getCurrentZoom();
    }

    @Override
    public final int getMaxZoom() {
        return capturer.getMaxZoom();
    }

    @Override
    public final int setFlash(boolean isFlashOn) {
        return capturer.setFlash(isFlashOn);
    }

    @Override
    public final int switchCamera() {
        return capturer.switchCamera();
    }
}
