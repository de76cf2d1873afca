package com.netease.nrtc.engine.rawapi;

import java.util.List;

/**
 * What joining a channel takes: the channel and user, the servers the signalling handed out
 * (TURN groups, proxies, detect addresses, a room server token) and the channel's options.
 */
public class RtcConfig {
    public long channel;
    public long userId;
    public int userType;
    public int peerUserType;
    public String appKeyChannel;
    public byte[] encryptToken;
    public int encrypt_type;
    public String roomServerToken;
    public List<List<String>> turn;
    public List<String> proxy;
    public List<String> reproxy;
    public List<String> detect;
    public boolean p2p;
    public boolean dTunnel;
    public boolean gpl;
    public boolean grayReleased;
    public int limitVideoQuality;
    public boolean logTrace;
    public RtcNetworkProxy networkProxy;
}
