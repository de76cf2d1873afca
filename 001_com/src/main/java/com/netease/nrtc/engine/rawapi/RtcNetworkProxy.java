package com.netease.nrtc.engine.rawapi;

/**
 * A proxy the media connection goes through (SOCKS5).
 */
public class RtcNetworkProxy {
    public String scheme;
    public String host;
    public int port;
    public String userName;
    public String userPassword;
}
