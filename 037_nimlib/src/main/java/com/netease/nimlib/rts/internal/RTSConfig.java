/*
 * Holds the caller-filled settings for one RTS connection, plus helpers that size a login retry
 * round.
 */
package com.netease.nimlib.rts.internal;

import java.util.List;

public class RTSConfig {
    public String user_id;
    public List<String> proxy;
    public List<String> turn;
    public long channel;
    public byte[] encrypt_token;
    public int encrypt_type;
    public NetworkProxy networkProxy = null;
    public boolean data_save;

    public interface EncryptType {
        int NONE = 0;
        int AES = 1;
        int DES = 2;
    }

    /**
     * True only for a non-null, non-empty proxy list; once proxy is set to null, retries fall back
     * to the turn list.
     */
    public static boolean canRetryProxy(RTSConfig config) {
        return config.proxy != null && config.proxy.size() > 0;
    }

    /**
     * Proxy count when proxies exist, otherwise turn count; e.g. 3 proxies and 2 turns give 3.
     */
    public static int retryMaxCount(RTSConfig config) {
        if (canRetryProxy(config)) {
            return config.proxy.size();
        } else {
            return config.turn.size();
        }
    }

    public static class NetworkProxy {
        public static final String SOCKS5 = "socks5";
        public String scheme = SOCKS5;
        public String userName;
        public String userPassword;
        public String host;
        public int port;
    }
}
