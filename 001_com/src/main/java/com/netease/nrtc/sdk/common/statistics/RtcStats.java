package com.netease.nrtc.sdk.common.statistics;

/**
 * Statistics of one remote user when they leave.
 */
public class RtcStats {
    public long uid;
    public int freezeSessionRate;
    public long duration;
}
