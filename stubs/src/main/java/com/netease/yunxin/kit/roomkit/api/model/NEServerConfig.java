/*
 * Stand-in for the room kit (an RTC room engine that is not served).
 */
package com.netease.yunxin.kit.roomkit.api.model;

/**
 * The room kit's servers.
 */
public class NEServerConfig {

    private NERoomKitServerConfig roomKitServerConfig;

    public NERoomKitServerConfig getRoomKitServerConfig() {
        return roomKitServerConfig;
    }

    public void setRoomKitServerConfig(NERoomKitServerConfig roomKitServerConfig) {
        this.roomKitServerConfig = roomKitServerConfig;
    }
}
