/*
 * Holds three int link figures set by native code and read through getters. obtain allocates a new
 * instance, and recycle sets all three back to 0.
 */
package com.netease.nrtc.stats;

import com.netease.yunxin.base.annotation.CalledByNative;
import com.netease.yunxin.base.annotation.Keep;

/**
 * Network figures of a link: round trip and loss.
 */
@Keep
public class NetStatInfo {

    private int rtt;
    private int audioLostRate;
    private int videoLostRate;

    @CalledByNative
    @Keep
    public static NetStatInfo obtain() {
        // Each call creates a new object; there is no pool.
        return new NetStatInfo();
    }

    /**
     * Clears the figures for the next use.
     */
    public void recycle() {
        rtt = 0;
        audioLostRate = 0;
        videoLostRate = 0;
    }

    @CalledByNative
    @Keep
    public void setRtt(int rtt) {
        // Stored as given, with no unit conversion or range check here.
        this.rtt = rtt;
    }

    public int getRtt() {
        return rtt;
    }

    @CalledByNative
    @Keep
    public void setAudioLostRate(int audioLostRate) {
        // Audio and video loss rates are stored in separate fields and set independently.
        this.audioLostRate = audioLostRate;
    }

    public int getAudioLostRate() {
        return audioLostRate;
    }

    @CalledByNative
    @Keep
    public void setVideoLostRate(int videoLostRate) {
        this.videoLostRate = videoLostRate;
    }

    public int getVideoLostRate() {
        return videoLostRate;
    }
}
