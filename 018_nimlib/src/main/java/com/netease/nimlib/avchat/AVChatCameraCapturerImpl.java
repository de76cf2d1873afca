/*
 * Exposes a camera capturer through the SDK's AVChatCameraCapturer type by wrapping a
 * CameraVideoCapturer and passing every zoom, flash, camera switch, metering and focus call
 * straight through to it. Return values come from the wrapped capturer unchanged.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.sdk.avchat.video.AVChatCameraCapturer;
import com.netease.nrtc.sdk.video.CameraVideoCapturer;
import com.netease.nrtc.sdk.video.IVideoCapturer;

public class AVChatCameraCapturerImpl extends AVChatCameraCapturer {

    /**
     * Set once in the constructor; it is the only state, so every method works on this one
     * capturer.
     */
    private final CameraVideoCapturer mCameraVideoCapturer;

    public AVChatCameraCapturerImpl(CameraVideoCapturer cameraVideoCapturer) {
        mCameraVideoCapturer = cameraVideoCapturer;
    }

    @Override
    public IVideoCapturer asVideoCapturer() {
        // Returns the wrapped object itself, so code that drives it as an IVideoCapturer acts on
        // the same camera this wrapper controls.
        return mCameraVideoCapturer;
    }

    @Override
    public void setZoom(int value) {
        mCameraVideoCapturer.setZoom(value);
    }

    @Override
    public int getCurrentZoom() {
        return mCameraVideoCapturer.getCurrentZoom();
    }

    @Override
    public int getMaxZoom() {
        return mCameraVideoCapturer.getMaxZoom();
    }

    @Override
    public int setFlash(boolean on) {
        return mCameraVideoCapturer.setFlash(on);
    }

    @Override
    public int switchCamera() {
        return mCameraVideoCapturer.switchCamera();
    }

    @Override
    public void setMeteringAreas(float x, float y) {
        mCameraVideoCapturer.setMeteringAreas(x, y);
    }

    @Override
    public void setFocusAreas(float x, float y) {
        mCameraVideoCapturer.setFocusAreas(x, y);
    }
}
