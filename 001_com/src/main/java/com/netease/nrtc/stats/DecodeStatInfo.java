/*
 * Holds four int decoder figures for one remote stream, each set by native code through its
 * CalledByNative setter and read through a getter. obtain allocates a new instance, and recycle
 * zeroes all four.
 */
package com.netease.nrtc.stats;

import com.netease.yunxin.base.annotation.CalledByNative;
import com.netease.yunxin.base.annotation.Keep;

/**
 * Video decoder figures of one remote stream.
 */
@Keep
public class DecodeStatInfo {

    private int frameRate;
    private int decodeFrames;
    private int codecLevel;
    private int fallbackCount;

    @CalledByNative
    @Keep
    public static DecodeStatInfo obtain() {
        // Each call creates a new object; there is no pool.
        return new DecodeStatInfo();
    }

    /**
     * Clears the figures for the next use.
     */
    public void recycle() {
        // Returns all four figures to 0 for reuse.
        frameRate = 0;
        decodeFrames = 0;
        codecLevel = 0;
        fallbackCount = 0;
    }

    @CalledByNative
    @Keep
    public void setFrameRate(int frameRate) {
        // Stored exactly as given, with no range check; the other setters behave the same way.
        this.frameRate = frameRate;
    }

    public int getFrameRate() {
        return frameRate;
    }

    @CalledByNative
    @Keep
    public void setDecodeFrames(int decodeFrames) {
        this.decodeFrames = decodeFrames;
    }

    public int getDecodeFrames() {
        return decodeFrames;
    }

    @CalledByNative
    @Keep
    public void setCodecLevel(int codecLevel) {
        this.codecLevel = codecLevel;
    }

    public int getCodecLevel() {
        return codecLevel;
    }

    @CalledByNative
    @Keep
    public void setFallbackCount(int fallbackCount) {
        this.fallbackCount = fallbackCount;
    }

    public int getFallbackCount() {
        return fallbackCount;
    }
}
