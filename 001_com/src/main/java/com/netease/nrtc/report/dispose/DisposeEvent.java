/*
 * Records a "dispose" event that carries the channel id under cid and the given key.
 */
package com.netease.nrtc.report.dispose;

import com.netease.nrtc.event.RtcEvent;

/**
 * The engine was disposed.
 */
public class DisposeEvent extends RtcEvent {

    public DisposeEvent(long channel, String key) {
        put("cid", channel);
        put("key", key);
    }

    @Override
    public String name() {
        return "dispose";
    }
}
