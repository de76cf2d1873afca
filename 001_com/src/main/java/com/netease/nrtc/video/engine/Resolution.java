/*
 * Mutable holder of width, height and frame rate; toString prints 1280, 720 and 30 as 1280x720@30.
 */
package com.netease.nrtc.video.engine;

/**
 * A video size and frame rate.
 */
public class Resolution {

    public int width;
    public int height;
    public int fps;

    public Resolution(int width, int height, int fps) {
        this.width = width;
        this.height = height;
        this.fps = fps;
    }

    @Override
    public String toString() {
        return width + "x" + height + "@" + fps;
    }
}
