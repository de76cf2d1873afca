/*
 * Stand-in for the room kit (an RTC room engine that is not served).
 */
package com.netease.yunxin.kit.roomkit.api.model;

/**
 * The room server's address.
 */
public class NERoomKitServerConfig {

    private String roomServer;

    public String getRoomServer() {
        return roomServer;
    }

    public void setRoomServer(String roomServer) {
        this.roomServer = roomServer;
    }
}
