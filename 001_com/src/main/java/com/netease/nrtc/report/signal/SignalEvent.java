package com.netease.nrtc.report.signal;

import com.netease.nrtc.event.RtcEvent;

/**
 * A remote user's audio signal started or stopped.
 */
public class SignalEvent extends RtcEvent {

    public SignalEvent(String channel, String peer, int state) {
        put("cid", channel);
        put("peer", peer);
        put("state", state);
    }

    @Override
    public String name() {
        return "signal";
    }
}
