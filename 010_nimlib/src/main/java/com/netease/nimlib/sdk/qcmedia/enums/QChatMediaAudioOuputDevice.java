package com.netease.nimlib.sdk.qcmedia.enums;

/**
 * Where the channel's audio plays.
 */
public enum QChatMediaAudioOuputDevice {
    SPEAKER_PHONE,
    WIRED_HEADSET,
    EARPIECE,
    BLUETOOTH_HEADSET
}
