/*
 * Extends the base audio frame with a timestamp in ms; the constructor, marked as called from
 * native code, passes the buffer and layout straight to the base class.
 */
package com.netease.nrtc.voice.frame;

import com.netease.nrtc.sdk.audio.AudioFrame;
import com.netease.yunxin.base.annotation.CalledByNative;
import com.netease.yunxin.base.annotation.Keep;

import java.nio.ByteBuffer;

/**
 * An audio frame the media engine hands over or takes, with the time it belongs to.
 */
@Keep
public class WrappedNativeAudioFrame extends AudioFrame {

    private final long timestampMs;

    @CalledByNative
    @Keep
    public WrappedNativeAudioFrame(ByteBuffer data, int samplesPerChannel, int samplesPerSec, int channels,
                                   int bytesPerSample, long timestampMs) {
        super(data, samplesPerChannel, samplesPerSec, channels, bytesPerSample);
        this.timestampMs = timestampMs;
    }

    public long getTimestampMs() {
        return timestampMs;
    }

    public boolean hasData() {
        // False when there is no buffer or the frame holds zero samples per channel, so callers
        // can skip such a frame.
        return getData() != null && getSamplesPerChannel() > 0;
    }
}
