package com.netease.nrtc.engine.rawapi;

/**
 * One remote user's received-video counters: packets received and decoded since the join and in
 * the last period.
 */
public class VideoRxStatistics {
    public long uid;
    public long joinedTimestamp;
    public int receivePacketCount;
    public int decodedPacketCount;
    public int receivePacketCountPeriod;
    public int decodedPacketCountPeriod;
}
