/*
 * Carries one remote user's receive figures from native code to Java. Native code gets an instance
 * from obtain, fills it through the annotated setters, and Java readers use the getters. recycle
 * sets every field back to zero. No pool is kept: obtain always builds a fresh object, so a
 * recycled instance is reused only by whoever still holds it.
 */
package com.netease.nrtc.stats;

import com.netease.yunxin.base.annotation.CalledByNative;
import com.netease.yunxin.base.annotation.Keep;

/**
 * Figures of one remote client as the media engine receives it.
 */
@Keep
public class RemoteClientStats {

    /**
     * Each setter stores its value as given and checks no range, so negative or out-of-range
     * figures pass through unchanged.
     */
    private long uid;
    private int audioBitrate;
    private int videoBitrate;
    private int audioLostRate;
    private int videoLostRate;
    private int rtt;

    @CalledByNative
    @Keep
    public static RemoteClientStats obtain() {
        // A new zeroed instance on every call; nothing here pools or reuses objects.
        return new RemoteClientStats();
    }

    /**
     * Clears the figures for the next use.
     */
    public void recycle() {
        uid = 0;
        audioBitrate = 0;
        videoBitrate = 0;
        audioLostRate = 0;
        videoLostRate = 0;
        rtt = 0;
    }

    @CalledByNative
    @Keep
    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getUid() {
        return uid;
    }

    @CalledByNative
    @Keep
    public void setAudioBitrate(int audioBitrate) {
        this.audioBitrate = audioBitrate;
    }

    public int getAudioBitrate() {
        return audioBitrate;
    }

    @CalledByNative
    @Keep
    public void setVideoBitrate(int videoBitrate) {
        this.videoBitrate = videoBitrate;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }

    @CalledByNative
    @Keep
    public void setAudioLostRate(int audioLostRate) {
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

    @CalledByNative
    @Keep
    public void setRtt(int rtt) {
        this.rtt = rtt;
    }

    public int getRtt() {
        return rtt;
    }
}
