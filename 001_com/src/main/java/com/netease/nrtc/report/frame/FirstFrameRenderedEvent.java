package com.netease.nrtc.report.frame;

import com.netease.nrtc.event.RtcEvent;

/**
 * The first video frame of a remote user was shown.
 */
public class FirstFrameRenderedEvent extends RtcEvent {

    public FirstFrameRenderedEvent(long channel, long uid, int media) {
        put("cid", channel);
        put("target", uid);
        put("media", media);
    }

    @Override
    public String name() {
        return "first_frame";
    }
}
