/*
 * Stand-in for the room kit (an RTC room engine that is not served).
 */
package com.netease.yunxin.kit.roomkit.api.model;

/**
 * Where a room's audio plays.
 */
public enum NEAudioOutputDevice {
    SPEAKER_PHONE,
    WIRED_HEADSET,
    EARPIECE,
    BLUETOOTH_HEADSET
}
