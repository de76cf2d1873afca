package com.netease.vcloud.video.capture.camera;

/**
 * A preview size the camera offers.
 */
class CaptureSize {
    final int width;
    final int height;

    CaptureSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * How far the size is from the wanted one, by width plus height.
     */
    int distanceTo(int wantedWidth, int wantedHeight) {
        return Math.abs(width - wantedWidth) + Math.abs(height - wantedHeight);
    }
}
