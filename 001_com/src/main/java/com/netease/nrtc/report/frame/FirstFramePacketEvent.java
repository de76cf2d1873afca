package com.netease.nrtc.report.frame;

import com.netease.nrtc.event.RtcEvent;

/**
 * The first video packet of a remote user came.
 */
public class FirstFramePacketEvent extends RtcEvent {

    public FirstFramePacketEvent(String channel, String uid, int media) {
        put("cid", channel);
        put("target", uid);
        put("media", media);
    }

    @Override
    public String name() {
        return "first_packet";
    }
}
