/*
 * Holds a snapshot of session-wide counters, with one SimulcastVideo entry per sent video stream.
 * fork copies every field and builds new entries, so the copy shares no mutable state with the
 * original. toString prints a short summary of the main counters.
 */
package com.netease.nrtc.sdk.common.statistics;

import java.util.ArrayList;

/**
 * Statistics of the whole session: traffic, audio quality and the app's load. sessionState is 2
 * once the session has stopped.
 */
public class SessionStats {

    /**
     * What one simulcast video stream sends.
     */
    public static class SimulcastVideo {
        public int videoType;
        public int txVideoPacketsPerSecond;
        public long txVideoEncodedBitrate;
        public long txVideoSentBitrate;
        public int txVideoEncodedFrameRate;
        public int txVideoSkipFrameRate;
        public int txVideoEncodedForceIFrame;
        public int txVideoEncodedGop;
        public int txVideoHwFallback;
        public int txVideoCodec;

        /**
         * Only videoType is set here; every counter starts at zero.
         */
        public SimulcastVideo(int videoType) {
            this.videoType = videoType;
        }
    }

    public int sessionState;
    public long sessionDuration;
    public int rxAudioPacketsPerSecond;
    public int rxVideoPacketsPerSecond;
    public int txAudioPacketsPerSecond;
    public int txAudioEncodedBitrate;
    public long txAudioSentBitrate;
    public long rxBytes;
    public long txBytes;
    public int audioFreeze;
    public int audioTotalPacket;
    /**
     * Counted against audioTotalPacket; toString prints the two as gap/total, e.g. 3/500.
     */
    public int audioGapPacket;
    public long appCpuFreq;
    public int appCpuRate;
    public long appMemoryUse;
    public long sysMemoryAvailable;
    public int sysCpuRate;
    /**
     * The capacity of 3 only sizes the list at first; more entries can be added, and fork keeps
     * them in the same order.
     */
    public ArrayList<SimulcastVideo> simulcastVideos = new ArrayList<>(3);

    /**
     * A copy to hand out, the simulcast entries copied too.
     */
    public SessionStats fork() {
        // The new instance starts with its own empty list, which the loop below fills.
        SessionStats copy = new SessionStats();
        copy.sessionState = sessionState;
        copy.sessionDuration = sessionDuration;
        copy.rxAudioPacketsPerSecond = rxAudioPacketsPerSecond;
        copy.rxVideoPacketsPerSecond = rxVideoPacketsPerSecond;
        copy.txAudioPacketsPerSecond = txAudioPacketsPerSecond;
        copy.txAudioEncodedBitrate = txAudioEncodedBitrate;
        copy.txAudioSentBitrate = txAudioSentBitrate;
        copy.rxBytes = rxBytes;
        copy.txBytes = txBytes;
        copy.audioFreeze = audioFreeze;
        copy.audioTotalPacket = audioTotalPacket;
        copy.audioGapPacket = audioGapPacket;
        copy.appCpuFreq = appCpuFreq;
        copy.appCpuRate = appCpuRate;
        copy.appMemoryUse = appMemoryUse;
        copy.sysMemoryAvailable = sysMemoryAvailable;
        copy.sysCpuRate = sysCpuRate;
        // Each entry is rebuilt rather than shared, so later changes to the original's entries do
        // not show in the copy.
        for (SimulcastVideo video : simulcastVideos) {
            SimulcastVideo v = new SimulcastVideo(video.videoType);
            v.txVideoPacketsPerSecond = video.txVideoPacketsPerSecond;
            v.txVideoEncodedBitrate = video.txVideoEncodedBitrate;
            v.txVideoSentBitrate = video.txVideoSentBitrate;
            v.txVideoEncodedFrameRate = video.txVideoEncodedFrameRate;
            v.txVideoSkipFrameRate = video.txVideoSkipFrameRate;
            v.txVideoEncodedForceIFrame = video.txVideoEncodedForceIFrame;
            v.txVideoEncodedGop = video.txVideoEncodedGop;
            v.txVideoHwFallback = video.txVideoHwFallback;
            v.txVideoCodec = video.txVideoCodec;
            copy.simulcastVideos.add(v);
        }
        return copy;
    }

    @Override
    public String toString() {
        // The cpu value is printed as app/system and memory as the app's use; videos shows only
        // the number of entries.
        return "SessionStats{state=" + sessionState + ", duration=" + sessionDuration + ", rxBytes=" + rxBytes
                + ", txBytes=" + txBytes + ", audioFreeze=" + audioFreeze + ", audioGap=" + audioGapPacket + "/"
                + audioTotalPacket + ", cpu=" + appCpuRate + "/" + sysCpuRate + ", memory=" + appMemoryUse
                + ", videos=" + simulcastVideos.size() + "}";
    }
}
