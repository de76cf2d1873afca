/*
 * Reports subscribing to a remote stream, or stopping, as a "subscribe" event. The first
 * constructor also names the stream type and the target user. The second sends only the media and
 * a "1" or "0" flag.
 */
package com.netease.nrtc.report.api;

import com.netease.nrtc.event.RtcEvent;

/**
 * A subscription to a remote stream, or its end.
 */
public class SubscribeEvent extends RtcEvent {

    public SubscribeEvent(int type, String subscribe, String streamType, String uid) {
        put("media", type);
        put("subscribe", subscribe);
        put("stream", streamType);
        put("target", uid);
    }

    public SubscribeEvent(int type, boolean subscribe) {
        put("media", type);
        put("subscribe", subscribe ? "1" : "0");
    }

    @Override
    public String name() {
        return "subscribe";
    }
}
