/*
 * Records a "reconnect" event that carries the user id and the given reason string.
 */
package com.netease.nrtc.report.event;

import com.netease.nrtc.event.RtcEvent;

/**
 * The engine reconnected.
 */
public class ReconnectEvent extends RtcEvent {

    public ReconnectEvent(long uid, String reason) {
        put("uid", uid);
        put("reason", reason);
    }

    @Override
    public String name() {
        return "reconnect";
    }
}
