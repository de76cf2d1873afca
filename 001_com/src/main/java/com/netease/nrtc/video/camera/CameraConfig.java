/*
 * Describes one camera capture mode: frame size, a frame-rate range stored in thousandths of a
 * frame per second, and the name of the capturer that uses it. The name fixes the pixel format at
 * construction: "Camera2" selects the Android ImageFormat YUV_420_888 (35), and any other name
 * selects NV21 (17). The byte size of one frame is derived from that format and cached on first
 * request. Equality covers size, range and name, while the hash leaves the name out, so equal
 * configs still hash alike.
 */
package com.netease.nrtc.video.camera;

import android.graphics.ImageFormat;

public class CameraConfig {
    public final int height;
    public final int width;
    public final FpsRange fpsRange;
    public final String name;
    private int cachedFrameSize = 0;
    public final int imageFormat;

    public static class FpsRange {
        public int maxFps;
        public int minFps;

        public FpsRange(int minFps, int maxFps) {
            this.minFps = minFps;
            this.maxFps = maxFps;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof FpsRange)) {
                return false;
            }
            FpsRange fpsRange = (FpsRange) obj;
            return this.minFps == fpsRange.minFps && this.maxFps == fpsRange.maxFps;
        }

        @Override
        public int hashCode() {
            return (this.minFps * 65537) + 1 + this.maxFps;
        }

        @Override
        public String toString() {
            // Values are kept scaled by 1000, so a range of 15000 to 30000 prints as [15.0:30.0].
            float min = this.minFps / 1000.0f;
            float max = this.maxFps / 1000.0f;
            return "[" + min + ":" + max + "]";
        }
    }

    public CameraConfig(String name, int width, int height, int minFps, int maxFps) {
        this.width = width;
        this.height = height;
        this.fpsRange = new FpsRange(minFps, maxFps);
        this.name = name;
        if (name.equals("Camera2")) {
            this.imageFormat = 35;
        } else {
            this.imageFormat = 17;
        }
    }

    /**
     * Both accepted formats use 12 bits per pixel, so 640x480 gives 12 * 307200 / 8 = 460800
     * bytes; any other format throws.
     */
    private static int computeFrameSize(int width, int height, int format) {
        if (format == 17 || format == 35) {
            return (ImageFormat.getBitsPerPixel(format) * (width * height)) / 8;
        }
        throw new UnsupportedOperationException("only support NV21 and YUV_420_888,cannot calculate current format size");
    }

    public int getFrameSize() {
        // Zero marks the size as not yet computed; a zero width or height yields 0, so the size is
        // recomputed on each call.
        if (this.cachedFrameSize == 0) {
            this.cachedFrameSize = computeFrameSize(this.width, this.height, this.imageFormat);
        }
        return this.cachedFrameSize;
    }

    public int getImageFormat() {
        return this.imageFormat;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof CameraConfig)) {
            return false;
        }
        CameraConfig cameraConfig = (CameraConfig) obj;
        return this.width == cameraConfig.width && this.height == cameraConfig.height && this.fpsRange.equals(cameraConfig.fpsRange) && this.name.equals(cameraConfig.name);
    }

    @Override
    public int hashCode() {
        return (this.width * 65497 + this.height) * 251 + 1 + this.fpsRange.hashCode();
    }

    /**
     * Stores the given range object itself, so later writes to that FpsRange's public minFps and
     * maxFps fields show through in this config.
     */
    public CameraConfig(String name, int width, int height, FpsRange fpsRange) {
        this.width = width;
        this.height = height;
        this.fpsRange = fpsRange;
        this.name = name;
        if (name.equals("Camera2")) {
            this.imageFormat = 35;
        } else {
            this.imageFormat = 17;
        }
    }

    @Override
    public String toString() {
        return "" + this.width + "x" + this.height + "@" + this.fpsRange + "#" + this.name;
    }
}
