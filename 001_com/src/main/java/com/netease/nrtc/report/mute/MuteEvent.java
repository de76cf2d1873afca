package com.netease.nrtc.report.mute;

import com.netease.nrtc.event.RtcEvent;

/**
 * Audio or video was muted or unmuted.
 */
public class MuteEvent extends RtcEvent {

    public MuteEvent(MuteType type, boolean mute) {
        put("type", type.name().toLowerCase());
        put("mute", mute);
    }

    @Override
    public String name() {
        return "mute";
    }
}
