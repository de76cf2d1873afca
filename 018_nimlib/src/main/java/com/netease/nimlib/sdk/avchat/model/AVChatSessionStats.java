/*
 * Holds a snapshot of engine call statistics. fork copies each field of an engine SessionStats,
 * including the private session state, into a new instance whose fields are public. It also
 * rebuilds each engine SimulcastVideo as this class's own SimulcastVideo. Because sessionState is
 * private and set only in fork, isSessionStopped gives a meaningful answer only on forked
 * instances.
 */
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nrtc.sdk.common.statistics.SessionStats;

import java.util.ArrayList;

public class AVChatSessionStats {

    /**
     * 通话时长
     */
    public long sessionDuration;

    public long rxBytes;

    public long txBytes;

    public int audioFreeze;

    public int audioGapPacket;

    public int audioTotalPacket;

    public int rxVideoPacketsPerSecond;

    public int rxAudioPacketsPerSecond;

    // 各路视频流的发送统计
    public ArrayList<SimulcastVideo> simulcastVideos = new ArrayList<SimulcastVideo>(3);

    public int txAudioPacketsPerSecond;

    public int txAudioEncodedBitrate;

    public long txAudioSentBitrate;

    /**
     * App使用的CPU Hz
     */
    public long appCpuFreq;

    /**
     * App占用的CPU使用率
     * 本字段废弃
     */
    @Deprecated
    public int appCpuRate;

    /**
     * App内存占用
     */
    public long appMemoryUse;

    /**
     * 系统可用内存
     */
    public long sysMemoryAvailable;
    /**
     * 系统负载
     * 本字段废弃
     */
    @Deprecated
    public int sysCpuRate;

    /**
     * Only fork writes it; an instance made with the constructor keeps 0.
     */
    private int sessionState;

    public AVChatSessionStats() {

    }

    public boolean isSessionStopped() {
        // True only for state 2. For example, a new AVChatSessionStats() has state 0 and reports
        // false.
        return sessionState == 2;
    }

    /**
     * stats and its simulcastVideos list are both dereferenced, so neither may be null.
     */
    public static AVChatSessionStats fork(SessionStats stats) {
        AVChatSessionStats newStat = new AVChatSessionStats();
        newStat.sessionState = stats.sessionState;
        newStat.audioFreeze = stats.audioFreeze;
        newStat.audioGapPacket = stats.audioGapPacket;
        newStat.audioTotalPacket = stats.audioTotalPacket;
        newStat.rxAudioPacketsPerSecond = stats.rxAudioPacketsPerSecond;
        newStat.rxVideoPacketsPerSecond = stats.rxVideoPacketsPerSecond;
        newStat.txAudioPacketsPerSecond = stats.txAudioPacketsPerSecond;
        newStat.txAudioEncodedBitrate = stats.txAudioEncodedBitrate;
        newStat.txAudioSentBitrate = stats.txAudioSentBitrate;
        newStat.rxBytes = stats.rxBytes;
        newStat.txBytes = stats.txBytes;
        newStat.appCpuFreq = stats.appCpuFreq;
        newStat.appCpuRate = stats.appCpuRate;
        newStat.appMemoryUse = stats.appMemoryUse;
        newStat.sysMemoryAvailable = stats.sysMemoryAvailable;
        newStat.sessionDuration = stats.sessionDuration;
        newStat.sysCpuRate = stats.sysCpuRate;
        for (SessionStats.SimulcastVideo video : stats.simulcastVideos) {
            // Each entry is rebuilt field by field into a new SimulcastVideo, so the copied
            // primitives stay fixed when the engine's objects change. Entries are appended in the
            // engine's order; the initial capacity of 3 is not a limit.
            newStat.simulcastVideos.add(new SimulcastVideo(video));
        }
        return newStat;
    }

    public static class SimulcastVideo {
        public int videoType;
        public int txVideoPacketsPerSecond;
        public long txVideoEncodedBitrate;
        public long txVideoSentBitrate;

        public SimulcastVideo(SessionStats.SimulcastVideo videoStat) {
            videoType = videoStat.videoType;
            txVideoPacketsPerSecond = videoStat.txVideoPacketsPerSecond;
            txVideoEncodedBitrate = videoStat.txVideoEncodedBitrate;
            txVideoSentBitrate = videoStat.txVideoSentBitrate;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            SimulcastVideo that = (SimulcastVideo) o;

            // Equality uses videoType alone, so two entries with the same type but different rates
            // are equal, and contains or indexOf on simulcastVideos match by type.
            return videoType == that.videoType;
        }

        @Override
        public int hashCode() {
            // Hashes only videoType, consistent with equals.
            return videoType;
        }
    }
}
