/*
 * Holds nineteen long receive counters for one remote user, each set by native code through its
 * CalledByNative setter and read back through a getter. obtain allocates a new instance on every
 * call, and recycle sets all nineteen counters back to zero. Unlike AVSyncStat, there is no copy
 * method, so moving figures to another instance means calling each setter.
 */
package com.netease.nrtc.stats;

import com.netease.yunxin.base.annotation.CalledByNative;
import com.netease.yunxin.base.annotation.Keep;

/**
 * Audio receive figures of one remote user, as the media engine measures them.
 */
@Keep
public class AudioRxInfo {

    /**
     * The first six counters have plain names; the rest, from jbFramelistSize on, share the jb
     * prefix. All of them start at 0 and return to 0 on recycle.
     */
    private long gapPacketCount;
    private long outOfDatePacketCount;
    private long normalPacketCount;
    private long plcPacketCount;
    private long freezeSessionRate;
    private long stuckTimeInterval;
    private long jbFramelistSize;
    private long jbFramelistEffSize;
    /**
     * A separate counter from jbFramelistEffSize; each is set and read on its own.
     */
    private long jbFramelistEffSize95;
    private long jbLoss400;
    private long jbEffLevel;
    private long jbNormal;
    private long jbPlc;
    private long jbBlank;
    private long jbCng;
    private long jbFec;
    private long jbMiss;
    private long jbDelay;
    private long jbPutInPktNum;

    @CalledByNative
    @Keep
    public static AudioRxInfo obtain() {
        // Each call allocates a fresh object; nothing here keeps instances for reuse.
        return new AudioRxInfo();
    }

    /**
     * Clears the figures for the next use.
     */
    public void recycle() {
        // Resets every counter, including the jb ones, so a reused instance starts from zero.
        gapPacketCount = 0;
        outOfDatePacketCount = 0;
        normalPacketCount = 0;
        plcPacketCount = 0;
        freezeSessionRate = 0;
        stuckTimeInterval = 0;
        jbFramelistSize = 0;
        jbFramelistEffSize = 0;
        jbFramelistEffSize95 = 0;
        jbLoss400 = 0;
        jbEffLevel = 0;
        jbNormal = 0;
        jbPlc = 0;
        jbBlank = 0;
        jbCng = 0;
        jbFec = 0;
        jbMiss = 0;
        jbDelay = 0;
        jbPutInPktNum = 0;
    }

    @CalledByNative
    @Keep
    public void setGapPacketCount(long gapPacketCount) {
        // Native callers set each counter independently; values are stored as given, with no range
        // or sign check.
        this.gapPacketCount = gapPacketCount;
    }

    public long getGapPacketCount() {
        // Returns the last stored value, or 0 after recycle or if never set.
        return gapPacketCount;
    }

    @CalledByNative
    @Keep
    public void setOutOfDatePacketCount(long outOfDatePacketCount) {
        this.outOfDatePacketCount = outOfDatePacketCount;
    }

    public long getOutOfDatePacketCount() {
        return outOfDatePacketCount;
    }

    @CalledByNative
    @Keep
    public void setNormalPacketCount(long normalPacketCount) {
        this.normalPacketCount = normalPacketCount;
    }

    public long getNormalPacketCount() {
        return normalPacketCount;
    }

    @CalledByNative
    @Keep
    public void setPlcPacketCount(long plcPacketCount) {
        this.plcPacketCount = plcPacketCount;
    }

    public long getPlcPacketCount() {
        return plcPacketCount;
    }

    @CalledByNative
    @Keep
    public void setFreezeSessionRate(long freezeSessionRate) {
        // Stored as a long; nothing here scales it or checks its range.
        this.freezeSessionRate = freezeSessionRate;
    }

    public long getFreezeSessionRate() {
        return freezeSessionRate;
    }

    @CalledByNative
    @Keep
    public void setStuckTimeInterval(long stuckTimeInterval) {
        this.stuckTimeInterval = stuckTimeInterval;
    }

    public long getStuckTimeInterval() {
        return stuckTimeInterval;
    }

    @CalledByNative
    @Keep
    public void setJbFramelistSize(long jbFramelistSize) {
        this.jbFramelistSize = jbFramelistSize;
    }

    public long getJbFramelistSize() {
        return jbFramelistSize;
    }

    @CalledByNative
    @Keep
    public void setJbFramelistEffSize(long jbFramelistEffSize) {
        this.jbFramelistEffSize = jbFramelistEffSize;
    }

    public long getJbFramelistEffSize() {
        return jbFramelistEffSize;
    }

    @CalledByNative
    @Keep
    public void setJbFramelistEffSize95(long jbFramelistEffSize95) {
        this.jbFramelistEffSize95 = jbFramelistEffSize95;
    }

    public long getJbFramelistEffSize95() {
        return jbFramelistEffSize95;
    }

    @CalledByNative
    @Keep
    public void setJbLoss400(long jbLoss400) {
        // Set on its own; this class never derives it from the other counters.
        this.jbLoss400 = jbLoss400;
    }

    public long getJbLoss400() {
        return jbLoss400;
    }

    @CalledByNative
    @Keep
    public void setJbEffLevel(long jbEffLevel) {
        this.jbEffLevel = jbEffLevel;
    }

    public long getJbEffLevel() {
        return jbEffLevel;
    }

    @CalledByNative
    @Keep
    public void setJbNormal(long jbNormal) {
        this.jbNormal = jbNormal;
    }

    public long getJbNormal() {
        return jbNormal;
    }

    @CalledByNative
    @Keep
    public void setJbPlc(long jbPlc) {
        this.jbPlc = jbPlc;
    }

    public long getJbPlc() {
        return jbPlc;
    }

    @CalledByNative
    @Keep
    public void setJbBlank(long jbBlank) {
        this.jbBlank = jbBlank;
    }

    public long getJbBlank() {
        return jbBlank;
    }

    @CalledByNative
    @Keep
    public void setJbCng(long jbCng) {
        this.jbCng = jbCng;
    }

    public long getJbCng() {
        return jbCng;
    }

    @CalledByNative
    @Keep
    public void setJbFec(long jbFec) {
        this.jbFec = jbFec;
    }

    public long getJbFec() {
        return jbFec;
    }

    @CalledByNative
    @Keep
    public void setJbMiss(long jbMiss) {
        this.jbMiss = jbMiss;
    }

    public long getJbMiss() {
        return jbMiss;
    }

    @CalledByNative
    @Keep
    public void setJbDelay(long jbDelay) {
        // Stored exactly as native code passes it, with no unit conversion here.
        this.jbDelay = jbDelay;
    }

    public long getJbDelay() {
        return jbDelay;
    }

    @CalledByNative
    @Keep
    public void setJbPutInPktNum(long jbPutInPktNum) {
        // The last of the nineteen counters; recycle clears it like all the others.
        this.jbPutInPktNum = jbPutInPktNum;
    }

    public long getJbPutInPktNum() {
        return jbPutInPktNum;
    }
}
