package com.netease.nrtc.event.report;

import com.netease.nrtc.event.RtcEvent;
import com.netease.nrtc.stats.RTCStats;

import org.json.JSONObject;

/**
 * The link's statistics of one period: what was sent and, once set, what was received.
 */
public class NetStatsReport extends RtcEvent {

    public NetStatsReport(long timeStampDelta, long timeStampRemote, RTCStats txStats) {
        put("delta", timeStampDelta);
        put("remote_time", timeStampRemote);
        put("tx", new JSONObject(txStats.getMembers()));
    }

    public void setRxStats(RTCStats rxStats) {
        put("rx", new JSONObject(rxStats.getMembers()));
    }

    @Override
    public String name() {
        return "net_stats";
    }
}
