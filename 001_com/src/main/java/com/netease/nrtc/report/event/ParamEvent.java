/*
 * Records a "param" event holding the parameter's enum name in lower case, e.g. video_frame_rate,
 * with its source and value.
 */
package com.netease.nrtc.report.event;

import com.netease.nrtc.event.RtcEvent;

/**
 * A parameter the app set.
 */
public class ParamEvent extends RtcEvent {

    public ParamEvent(ParamEventType type, String source, String value) {
        put("param", type.name().toLowerCase());
        put("source", source);
        put("value", value);
    }

    @Override
    public String name() {
        return "param";
    }
}
