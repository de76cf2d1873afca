/*
 * Snapshot of call statistics copied from the engine's SessionStats. fork creates a new instance,
 * copies each scalar field, and wraps each simulcast video entry in this class's own
 * SimulcastVideo. All fields are public and mutable except sessionState, which callers can only
 * test through isSessionStopped.
 */
package com.netease.nimlib.sdk.avchat.model;

import com.netease.nrtc.sdk.common.statistics.SessionStats;

import java.util.ArrayList;

public class AVChatSessionStats {
    /**
     * 通话时长
     */
    public long sessionDuration;

    /**
     * 每秒音频收包数量
     */
    public int rxAudioPacketsPerSecond;
    /**
     * 每秒视频收包数量
     */
    public int rxVideoPacketsPerSecond;

    /**
     * 每秒音频发包数量
     */
    public int txAudioPacketsPerSecond;

    /**
     * 发送音频编码后比特率
     */
    public int txAudioEncodedBitrate;

    /**
     * 发送音频发送比特率
     */
    public long txAudioSentBitrate;

    /**
     * 接收字节数
     */
    public long rxBytes;

    /**
     * 发送字节数
     */
    public long txBytes;

    /**
     * 音频卡顿
     */
    public int audioFreeze;

    /**
     * 总的音频包数
     */
    public int audioTotalPacket;

    /**
     * 音频gap包数
     */
    public int audioGapPacket;

    /**
     * 通话建立状态，2 表示已停止
     */
    private int sessionState;
    /**
     * CPU占用频率
     */
    public long appCpuFreq;

    /**
     * CPU占用比
     */
    @Deprecated
    public int appCpuRate;

    /**
     * 内存占用
     */
    public long appMemoryUse;

    /**
     * 系统当前可用内存数量
     */
    public long sysMemoryAvailable;

    /**
     * 系统CPU占用比
     */
    @Deprecated
    public int sysCpuRate;

    /**
     * 当前混发通道视频流的信息
     */
    public ArrayList<SimulcastVideo> simulcastVideos = new ArrayList<>(3);

    /**
     * Only state code 2 counts as stopped. Any other value, including the default 0 of an instance
     * made with the constructor instead of fork, reports false.
     */
    public boolean isSessionStopped() {
        return sessionState == 2;
    }

    /**
     * Copies field by field into a new object, so later changes to rawSessionStats' primitive
     * fields do not reach the snapshot. A null argument, or a null simulcastVideos list in it,
     * throws NullPointerException.
     */
    public static AVChatSessionStats fork(SessionStats rawSessionStats) {
        AVChatSessionStats stats = new AVChatSessionStats();
        stats.sessionState = rawSessionStats.sessionState;
        stats.audioFreeze = rawSessionStats.audioFreeze;
        stats.audioGapPacket = rawSessionStats.audioGapPacket;
        stats.audioTotalPacket = rawSessionStats.audioTotalPacket;
        stats.rxAudioPacketsPerSecond = rawSessionStats.rxAudioPacketsPerSecond;
        stats.rxVideoPacketsPerSecond = rawSessionStats.rxVideoPacketsPerSecond;
        stats.txAudioPacketsPerSecond = rawSessionStats.txAudioPacketsPerSecond;
        stats.txAudioEncodedBitrate = rawSessionStats.txAudioEncodedBitrate;
        stats.txAudioSentBitrate = rawSessionStats.txAudioSentBitrate;
        stats.rxBytes = rawSessionStats.rxBytes;
        stats.txBytes = rawSessionStats.txBytes;
        stats.appCpuFreq = rawSessionStats.appCpuFreq;
        stats.appCpuRate = rawSessionStats.appCpuRate;
        stats.appMemoryUse = rawSessionStats.appMemoryUse;
        stats.sysMemoryAvailable = rawSessionStats.sysMemoryAvailable;
        stats.sessionDuration = rawSessionStats.sessionDuration;
        stats.sysCpuRate = rawSessionStats.sysCpuRate;
        // Each engine entry becomes a new SimulcastVideo, so the snapshot's list shares no
        // elements with the engine's list. The initial capacity of 3 is only a hint, and more
        // entries still fit.
        for (SessionStats.SimulcastVideo video : rawSessionStats.simulcastVideos) {
            stats.simulcastVideos.add(new SimulcastVideo(video));
        }
        return stats;
    }

    /**
     * 混发视频流的状态信息
     */
    public static class SimulcastVideo {

        /**
         * 混发视频流类型
         */
        public int videoType;

        /**
         * 发送视频流的每秒包数
         */
        public int txVideoPacketsPerSecond;

        /**
         * 发送视频流的编码后数据比特率
         */
        public long txVideoEncodedBitrate;

        /**
         * 发送视频流的发送比特率
         */
        public long txVideoSentBitrate;

        /**
         * Copies the four values out of the engine's entry, which keeps the entry independent of
         * that object afterwards.
         */
        public SimulcastVideo(SessionStats.SimulcastVideo other) {
            this.videoType = other.videoType;
            this.txVideoPacketsPerSecond = other.txVideoPacketsPerSecond;
            this.txVideoEncodedBitrate = other.txVideoEncodedBitrate;
            this.txVideoSentBitrate = other.txVideoSentBitrate;
        }

        /**
         * Equality considers videoType alone, so two entries for the same stream type with
         * different rates compare equal, for example in contains or indexOf.
         */
        @Override
        public boolean equals(Object right) {
            if (this == right) return true;
            if (right == null || getClass() != right.getClass()) return false;

            SimulcastVideo left = (SimulcastVideo) right;
            return videoType == left.videoType;
        }

        @Override
        public int hashCode() {
            // Uses videoType as the hash, so hashing agrees with equals.
            return videoType;
        }
    }
}
