package com.netease.nrtc.sdk.video;

/**
 * A camera: it can switch between cameras, zoom, light and focus.
 */
public interface CameraVideoCapturer extends IVideoCapturer {

    String getName();

    boolean hasMultipleCameras();

    /**
     * Returns 0 when the switch was started.
     */
    int switchCamera();

    int getMaxZoom();

    int getCurrentZoom();

    void setZoom(int index);

    int setFlash(boolean on);

    void setFocusAreas(float x, float y);

    void setMeteringAreas(float x, float y);

    /**
     * The camera's current configuration, or null before it opens.
     */
    Object getCurrentConfig();
}
