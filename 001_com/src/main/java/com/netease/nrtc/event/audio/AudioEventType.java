/*
 * Which audio switch an AudioEvent reports, sent lower-cased as its type.
 */
package com.netease.nrtc.event.audio;

public enum AudioEventType {
    MIC_MUTE,
    SPEAKER_ON,
    PLAY_CAPTURED_AUDIO
}
