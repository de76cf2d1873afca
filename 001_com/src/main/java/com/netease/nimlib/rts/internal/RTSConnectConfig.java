/*
 * Plain holder of the settings handed to the RTS engine's connect call: a token, primary and
 * fallback address lists, a timeout, a payload, flags and an optional proxy whose type defaults to
 * "socks5". The static helpers decide which address list applies.
 */
package com.netease.nimlib.rts.internal;

import java.util.List;

public class RTSConnectConfig {
    public boolean enabled;
    public String serverToken;
    public List<String> primaryAddrs;
    public List<String> fallbackAddrs;
    public long timeout;
    public byte[] payload;
    public int flags;
    public ProxyConfig proxy = null;

    public static boolean hasPrimaryAddrs(RTSConnectConfig config) {
        return config.primaryAddrs != null && config.primaryAddrs.size() > 0;
    }

    /**
     * Counts the primary list when it has at least one entry, otherwise the fallback list. For
     * example, an empty primary list and three fallbacks gives 3.
     */
    public static int countAddrs(RTSConnectConfig config) {
        return hasPrimaryAddrs(config) ? config.primaryAddrs.size() : config.fallbackAddrs.size();
    }

    public static class ProxyConfig {
        public String type = "socks5";
        public String host;
        public int port;
        public String username;
        public String password;
    }
}
