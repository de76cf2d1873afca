/*
 * Stand-in for the room kit (an RTC room engine that is not served).
 */
package com.netease.yunxin.kit.roomkit.api.model;

/**
 * How loud a member is.
 */
public class NEMemberVolumeInfo {

    private final String userUuid;
    private final int volume;

    public NEMemberVolumeInfo(String userUuid, int volume) {
        this.userUuid = userUuid;
        this.volume = volume;
    }

    public String getUserUuid() {
        return userUuid;
    }

    public int getVolume() {
        return volume;
    }
}
