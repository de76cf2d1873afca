/*
 * Adapts an engine-level camera capturer to the SDK's AVChatCameraCapturer type by forwarding each
 * call to the wrapped camera and returning its result unchanged.
 */
package com.netease.nimlib.avchat;

import com.netease.nimlib.sdk.avchat.video.AVChatCameraCapturer;
import com.netease.nrtc.sdk.video.CameraVideoCapturer;
import com.netease.nrtc.sdk.video.IVideoCapturer;

public class CameraCapturerAdapter extends AVChatCameraCapturer {

    /**
     * Set once in the constructor; every method delegates to it.
     */
    private final CameraVideoCapturer camera;

    public CameraCapturerAdapter(CameraVideoCapturer capturer) {
        camera = capturer;
    }

    @Override
    public int switchCamera() {
        return this.camera.switchCamera();
    }

    @Override
    public int setFlash(boolean enable) {
        return this.camera.setFlash(enable);
    }

    @Override
    public void setZoom(int scaleFactor) {
        this.camera.setZoom(scaleFactor);
    }

    @Override
    public void setFocusAreas(float meteringAreasX, float meteringAreasY) {
        this.camera.setFocusAreas(meteringAreasX, meteringAreasY);
    }
    
    @Override
    public void setMeteringAreas(float meteringAreasX, float meteringAreasY) {
        this.camera.setMeteringAreas(meteringAreasX, meteringAreasY);
    }
    
    @Override
    public int getCurrentZoom() {
        return this.camera.getCurrentZoom();
    }
    
    @Override
    public int getMaxZoom() {
        return this.camera.getMaxZoom();
    }

    @Override
    public IVideoCapturer asVideoCapturer() {
        // Returns the wrapped capturer itself, not the adapter, so callers receive the
        // engine-level object.
        return camera;
    }
}
