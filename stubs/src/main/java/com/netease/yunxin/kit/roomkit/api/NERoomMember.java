/*
 * Stand-in for the room kit (an RTC room engine that is not served).
 */
package com.netease.yunxin.kit.roomkit.api;

/**
 * A room member: its id and name, and its media state.
 */
public class NERoomMember {

    private final String uuid;
    private final String name;
    private final String role;
    boolean audioOn;
    boolean videoOn;
    boolean sharingScreen;
    boolean inRtcChannel;

    public NERoomMember(String uuid, String name, String role) {
        this.uuid = uuid;
        this.name = name;
        this.role = role;
    }

    public String getUuid() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getRoleName() {
        return role;
    }

    public boolean isAudioOn() {
        return audioOn;
    }

    public boolean isVideoOn() {
        return videoOn;
    }

    public boolean isSharingScreen() {
        return sharingScreen;
    }

    public boolean isInRtcChannel() {
        return inRtcChannel;
    }

    @Override
    public String toString() {
        return "NERoomMember[" + uuid + "]";
    }
}
