/*
 * Stand-in for the SVGA player's parsed animation (com.opensource.svgaplayer), not served: the
 * placeholder image that stands for its frames, played at a fixed rate.
 */
package com.opensource.svgaplayer;

import android.graphics.Bitmap;

public class SVGAVideoEntity {
    /** Frames a placeholder animation runs, at FPS frames a second. */
    public static final int FRAMES = 20;
    public static final int FPS = 20;
    private final Bitmap image;

    SVGAVideoEntity(Bitmap image) {
        this.image = image;
    }

    public Bitmap getImage() {
        return image;
    }

    public int getFrames() {
        return FRAMES;
    }

    public int getFPS() {
        return FPS;
    }
}
