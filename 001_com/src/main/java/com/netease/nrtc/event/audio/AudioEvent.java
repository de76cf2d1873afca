package com.netease.nrtc.event.audio;

import com.netease.nrtc.event.RtcEvent;

/**
 * A change of the audio devices: mute, speaker, playing the captured audio.
 */
public class AudioEvent extends RtcEvent {

    public AudioEvent(AudioEventType type, boolean on) {
        put("type", type.name().toLowerCase());
        put("on", on);
    }

    @Override
    public String name() {
        return "audio";
    }
}
