/*
 * Process-wide store for the device id, the IMEI and a channel per game name. It lives in static
 * fields, every access synchronizes on the class, and nothing in it survives a restart.
 */
package com.prirelia.tool;

import java.util.HashMap;
import java.util.Map;

/**
 * Device values read once in this run.
 */
class MemoryCache {
    private static String deviceId;
    private static String imei;
    /**
     * Keyed by game name; a second setChannel for the same game replaces the earlier channel, and
     * an unknown game reads null.
     */
    private static final Map<String, String> channels = new HashMap<>();

    static synchronized String getDeviceId() {
        return deviceId;
    }

    static synchronized void setDeviceId(String value) {
        deviceId = value;
    }

    static synchronized String getImei() {
        return imei;
    }

    static synchronized void setImei(String value) {
        imei = value;
    }

    static synchronized String getChannel(String gameName) {
        return channels.get(gameName);
    }

    /**
     * The arguments come as value then key, the reverse order of the map's put.
     */
    static synchronized void setChannel(String channel, String gameName) {
        channels.put(gameName, channel);
    }
}
