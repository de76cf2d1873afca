/*
 * Holds the settings for one RTS connection: session id, channel, encryption token, the candidate
 * TURN and proxy server lists, and an optional outbound proxy. The static helpers choose which
 * server list drives login retries, and a non-empty proxyIps list takes priority over turnIps.
 */
package com.netease.nimlib.rts.internal;

import java.util.List;

public class RTSConfig {
    public static class ProxyConfig {
        public String scheme = "socks5";
        public String host;
        public int port;
        public String username;
        public String password;
    }

    public ProxyConfig proxy = null;
    public String sessionId;
    public List<String> turnIps;
    public List<String> proxyIps;
    public long channel;
    public byte[] encryptToken;
    public int encryptType;
    public boolean supportRecord;

    public static boolean hasProxy(RTSConfig config) {
        return config.proxyIps != null && config.proxyIps.size() > 0;
    }

    public static int getServerCount(RTSConfig config) {
        return hasProxy(config) ? config.proxyIps.size() : config.turnIps.size();
    }
}
