/*
 * Carries one remote user's video jitter buffer figures from native code. Native code gets an
 * instance from obtain, fills it through the annotated setters, and readers use the getters.
 * recycle zeroes all four fields, while obtain always creates a new object.
 */
package com.netease.nrtc.stats;

import com.netease.yunxin.base.annotation.CalledByNative;
import com.netease.yunxin.base.annotation.Keep;

/**
 * Video jitter buffer figures of one remote user.
 */
@Keep
public class VideoJitterStats {

    /**
     * Stored exactly as set: nothing keeps minDelay at or below delay, or delay at or below
     * maxDelay.
     */
    private int delay;
    private int minDelay;
    private int maxDelay;
    private int frames;

    @CalledByNative
    @Keep
    public static VideoJitterStats obtain() {
        return new VideoJitterStats();
    }

    /**
     * Clears the figures for the next use.
     */
    public void recycle() {
        delay = 0;
        minDelay = 0;
        maxDelay = 0;
        frames = 0;
    }

    @CalledByNative
    @Keep
    public void setDelay(int delay) {
        this.delay = delay;
    }

    public int getDelay() {
        return delay;
    }

    @CalledByNative
    @Keep
    public void setMinDelay(int minDelay) {
        this.minDelay = minDelay;
    }

    public int getMinDelay() {
        return minDelay;
    }

    @CalledByNative
    @Keep
    public void setMaxDelay(int maxDelay) {
        this.maxDelay = maxDelay;
    }

    public int getMaxDelay() {
        return maxDelay;
    }

    @CalledByNative
    @Keep
    public void setFrames(int frames) {
        this.frames = frames;
    }

    public int getFrames() {
        return frames;
    }
}
