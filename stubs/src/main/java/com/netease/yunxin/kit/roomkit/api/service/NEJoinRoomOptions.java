/*
 * Stand-in for the room kit (an RTC room engine that is not served).
 */
package com.netease.yunxin.kit.roomkit.api.service;

/**
 * How to join a room: whether the camera and microphone start on.
 */
public class NEJoinRoomOptions {

    private boolean enableMyAudioDeviceOnJoinRtc;

    public boolean getEnableMyAudioDeviceOnJoinRtc() {
        return enableMyAudioDeviceOnJoinRtc;
    }

    public void setEnableMyAudioDeviceOnJoinRtc(boolean enable) {
        this.enableMyAudioDeviceOnJoinRtc = enable;
    }
}
