package com.netease.nrtc.voice;

/**
 * Where a mixed-in audio file stands: the position played and the file's length, in ms.
 */
public class AudioMixing {
    private final long currentMs;
    private final long durationMs;

    public AudioMixing(long currentMs, long durationMs) {
        this.currentMs = currentMs;
        this.durationMs = durationMs;
    }

    public long getCurrentMs() {
        return currentMs;
    }

    public long getDurationMs() {
        return durationMs;
    }
}
