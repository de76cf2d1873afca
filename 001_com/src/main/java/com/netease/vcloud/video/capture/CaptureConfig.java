package com.netease.vcloud.video.capture;

/**
 * A capture format: the size and the frame rate range (in thousandths of a frame per second, as
 * the camera gives it).
 */
public class CaptureConfig {

    /**
     * A frame rate range, in thousandths of a frame per second.
     */
    public static class Range {
        public final int min;
        public final int max;

        public Range(int min, int max) {
            this.min = min;
            this.max = max;
        }

        @Override
        public String toString() {
            return "[" + min / 1000.0f + ":" + max / 1000.0f + "]";
        }
    }

    public final int width;
    public final int height;
    public final Range framerate;

    public CaptureConfig(int width, int height, Range framerate) {
        this.width = width;
        this.height = height;
        this.framerate = framerate;
    }

    @Override
    public String toString() {
        return width + "x" + height + "@" + framerate;
    }
}
