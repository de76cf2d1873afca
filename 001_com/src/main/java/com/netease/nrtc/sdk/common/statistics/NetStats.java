package com.netease.nrtc.sdk.common.statistics;

/**
 * A user's link: round trip in ms and loss rates in percent.
 */
public class NetStats {
    public int rtt;
    public int audioLostRate;
    public int videoLostRate;
}
