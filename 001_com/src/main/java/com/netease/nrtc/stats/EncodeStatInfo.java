/*
 * Holds four int encoder figures, each set from native code through its CalledByNative setter and
 * read through a getter. obtain allocates a new instance, and recycle zeroes all four so a reused
 * instance starts clean.
 */
package com.netease.nrtc.stats;

import com.netease.yunxin.base.annotation.CalledByNative;
import com.netease.yunxin.base.annotation.Keep;

/**
 * Video encoder figures of one stream.
 */
@Keep
public class EncodeStatInfo {

    private int bitrate;
    private int frameRate;
    private int encodeFailCount;
    private int codecType;

    @CalledByNative
    @Keep
    public static EncodeStatInfo obtain() {
        // Each call creates a new object; there is no pool.
        return new EncodeStatInfo();
    }

    /**
     * Clears the figures for the next use.
     */
    public void recycle() {
        bitrate = 0;
        frameRate = 0;
        encodeFailCount = 0;
        codecType = 0;
    }

    @CalledByNative
    @Keep
    public void setBitrate(int bitrate) {
        // Stored as given, with no unit conversion or range check here.
        this.bitrate = bitrate;
    }

    public int getBitrate() {
        return bitrate;
    }

    @CalledByNative
    @Keep
    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public int getFrameRate() {
        return frameRate;
    }

    @CalledByNative
    @Keep
    public void setEncodeFailCount(int encodeFailCount) {
        this.encodeFailCount = encodeFailCount;
    }

    public int getEncodeFailCount() {
        return encodeFailCount;
    }

    @CalledByNative
    @Keep
    public void setCodecType(int codecType) {
        // Kept as a raw int; this class does not interpret it.
        this.codecType = codecType;
    }

    public int getCodecType() {
        return codecType;
    }
}
