/*
 * Records a "rate" event with the session tag, channel id, score and comment. All values are put
 * exactly as given, without checks.
 */
package com.netease.nrtc.report.rate;

import com.netease.nrtc.event.RtcEvent;

/**
 * The user rated the call.
 */
public class RateEvent extends RtcEvent {

    public RateEvent(String sessionTag, long channel, int score, String comment) {
        put("session", sessionTag);
        put("cid", channel);
        put("score", score);
        put("comment", comment);
    }

    @Override
    public String name() {
        return "rate";
    }
}
