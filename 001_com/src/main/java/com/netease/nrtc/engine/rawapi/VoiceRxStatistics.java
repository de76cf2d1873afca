package com.netease.nrtc.engine.rawapi;

/**
 * One remote user's received-voice counters, kept by the statistics monitor from the user's join:
 * packet counts since the join and for the last period, the freeze rate and the jitter buffer's state.
 */
public class VoiceRxStatistics {
    public long uid;
    public long joinedTimestamp;
    public long sessionDuration;
    public int gapPacketCount;
    public int normalPacketCount;
    public int plcPacketCount;
    public int outOfDatePacketCount;
    public int freezeSessionRate;
    public int gapPacketCountPeriod;
    public int normalPacketCountPeriod;
    public int plcPacketCountPeriod;
    public int outOfDatePacketCountPeriod;
    public int freezeSessionRatePeriod;
    public int stuckTimeInterval;
    public int jbFramelistSize;
    public int jbFramelistEffSize;
    public int jbFramelistEffSize95;
    public int jbLoss400;
    public int jbEffLevel;
    public int jbNormal;
    public int jbPlc;
    public int jbBlank;
    public int jbCng;
    public int jbFec;
    public int jbMiss;
    public int jbDelay;
    public long jbPutInPktNum;

    @Override
    public String toString() {
        return "VoiceRxStatistics{uid=" + uid + ", duration=" + sessionDuration + ", freezeRate=" + freezeSessionRate
                + ", gap=" + gapPacketCount + ", normal=" + normalPacketCount + ", plc=" + plcPacketCount
                + ", outOfDate=" + outOfDatePacketCount + ", jbDelay=" + jbDelay + "}";
    }
}
