/*
 * Holds per-user sync figures that native code fills. obtain makes a new instance on every call,
 * and the setters marked CalledByNative store values that Java reads through the getters. recycle
 * zeroes all six fields, and update copies all six from another instance.
 */
package com.netease.nrtc.stats;

import com.netease.yunxin.base.annotation.CalledByNative;
import com.netease.yunxin.base.annotation.Keep;

/**
 * Audio and video sync figures of one remote user, as the media engine measures them.
 */
@Keep
public class AVSyncStat {

    /**
     * 0 after recycle.
     */
    private long uid;
    private long joinedTimestamp;
    private long maxVideoAudioTimestampDiff;
    private long maxAudioVideoTimestampDiff;
    private long decodeOnlyFrame;
    private long audioJitterBufferExtraDelay;

    @CalledByNative
    @Keep
    public static AVSyncStat obtain() {
        // No pooling: each call allocates a fresh object.
        return new AVSyncStat();
    }

    /**
     * Clears the figures for the next use.
     */
    public void recycle() {
        // Zeroes every field so a reused instance carries nothing over.
        uid = 0;
        joinedTimestamp = 0;
        maxVideoAudioTimestampDiff = 0;
        maxAudioVideoTimestampDiff = 0;
        decodeOnlyFrame = 0;
        audioJitterBufferExtraDelay = 0;
    }

    public void update(AVSyncStat other) {
        // other must be non-null, or the first read throws a NullPointerException; fields are
        // copied one by one with no check or merge.
        uid = other.uid;
        joinedTimestamp = other.joinedTimestamp;
        maxVideoAudioTimestampDiff = other.maxVideoAudioTimestampDiff;
        maxAudioVideoTimestampDiff = other.maxAudioVideoTimestampDiff;
        decodeOnlyFrame = other.decodeOnlyFrame;
        audioJitterBufferExtraDelay = other.audioJitterBufferExtraDelay;
    }

    @CalledByNative
    @Keep
    public void setUid(long uid) {
        // Stored exactly as given, with no range check; the other setters behave the same way.
        this.uid = uid;
    }

    public long getUid() {
        return uid;
    }

    @CalledByNative
    @Keep
    public void setJoinedTimestamp(long joinedTimestamp) {
        this.joinedTimestamp = joinedTimestamp;
    }

    public long getJoinedTimestamp() {
        return joinedTimestamp;
    }

    @CalledByNative
    @Keep
    public void setMaxVideoAudioTimestampDiff(long maxVideoAudioTimestampDiff) {
        this.maxVideoAudioTimestampDiff = maxVideoAudioTimestampDiff;
    }

    public long getMaxVideoAudioTimestampDiff() {
        return maxVideoAudioTimestampDiff;
    }

    @CalledByNative
    @Keep
    public void setMaxAudioVideoTimestampDiff(long maxAudioVideoTimestampDiff) {
        this.maxAudioVideoTimestampDiff = maxAudioVideoTimestampDiff;
    }

    public long getMaxAudioVideoTimestampDiff() {
        return maxAudioVideoTimestampDiff;
    }

    @CalledByNative
    @Keep
    public void setDecodeOnlyFrame(long decodeOnlyFrame) {
        this.decodeOnlyFrame = decodeOnlyFrame;
    }

    public long getDecodeOnlyFrame() {
        return decodeOnlyFrame;
    }

    @CalledByNative
    @Keep
    public void setAudioJitterBufferExtraDelay(long audioJitterBufferExtraDelay) {
        this.audioJitterBufferExtraDelay = audioJitterBufferExtraDelay;
    }

    public long getAudioJitterBufferExtraDelay() {
        return audioJitterBufferExtraDelay;
    }
}
