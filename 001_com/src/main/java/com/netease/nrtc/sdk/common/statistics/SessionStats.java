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
    public int audioGapPacket;
    public long appCpuFreq;
    public int appCpuRate;
    public long appMemoryUse;
    public long sysMemoryAvailable;
    public int sysCpuRate;
    public ArrayList<SimulcastVideo> simulcastVideos = new ArrayList<>(3);

    @Override
    public String toString() {
        return "SessionStats{state=" + sessionState + ", duration=" + sessionDuration + ", rxBytes=" + rxBytes
                + ", txBytes=" + txBytes + ", audioFreeze=" + audioFreeze + ", audioGap=" + audioGapPacket + "/"
                + audioTotalPacket + ", cpu=" + appCpuRate + "/" + sysCpuRate + ", memory=" + appMemoryUse
                + ", videos=" + simulcastVideos.size() + "}";
    }
}
