/*
 * Stand-in for the room kit (an RTC room engine that is not served).
 */
package com.netease.yunxin.kit.roomkit.api.service;

import java.util.Map;

/**
 * Which room to join, as whom and in what role, with its password and the member's first
 * properties.
 */
public class NEJoinRoomParams {

    private final String roomUuid;
    private final String userName;
    private final String role;
    private final String password;
    private final Map<String, String> initialProperties;

    public NEJoinRoomParams(String roomUuid, String userName, String role, String password,
                            Map<String, String> initialProperties) {
        this.roomUuid = roomUuid;
        this.userName = userName;
        this.role = role;
        this.password = password;
        this.initialProperties = initialProperties;
    }

    public String getRoomUuid() {
        return roomUuid;
    }

    public String getUserName() {
        return userName;
    }

    public String getRole() {
        return role;
    }

    public String getPassword() {
        return password;
    }

    public Map<String, String> getInitialProperties() {
        return initialProperties;
    }
}
