package com.netease.nrtc.event.channel;

import com.netease.nrtc.event.RtcEvent;

/**
 * The channel a session ran in, when it ends.
 */
public class ChannelStatsEvent extends RtcEvent {

    public ChannelStatsEvent(long channel, long sessionId, long uid) {
        put("cid", channel);
        put("session", sessionId);
        put("uid", uid);
    }

    @Override
    public String name() {
        return "channel_stats";
    }
}
