/*
 * Holds a snapshot of call statistics: received and sent traffic totals, receive-side audio
 * counters per long key, and send-side audio counters. The constructor fills all three fields with
 * empty objects, so a fresh instance prints zeros and an empty map section.
 */
package com.netease.rtc.sdk;

import java.util.HashMap;
import java.util.Map;

public class StatisticInfo {
    public StatisticInfo() {
        voEStatTX = new VoEStatTX();
        voEStatRXMap = new HashMap<>();
        trafficStat = new TrafficStat();
    }

    public VoEStatTX voEStatTX;
    /**
     * Keyed by a long that toString prints after "c:". It starts empty, which gives an empty VoERX
     * section.
     */
    public Map<Long, VoEStatRX> voEStatRXMap;
    public TrafficStat trafficStat;

    public static class TrafficStat {
        public long RX;
        public long TX;
    }

    public static class VoEStatRX {
        public int gap;
        public int out;
        public int freeze;
    }

    public static class VoEStatTX {
        public int receive;
        public int record;
    }

    @Override
    public String toString() {
        // Example: with RX 100, TX 50, one map entry 7 with gap 1, out 2 and freeze 0, and receive
        // 3 and record 4, the result is Traffic=>{rx:100 tx:50}#VoERX=>{[c:7 g:1 o:2
        // f:0]}#VoETX=>{receive:3 record:4}. Entries appear in HashMap iteration order, which is
        // not fixed.
        StringBuilder builder = new StringBuilder();
        builder.append("Traffic=>{rx:").append(trafficStat.RX).append(" ");
            builder.append("tx:").append(trafficStat.TX).append("}");
        builder.append("#VoERX=>{");
        for (Map.Entry<Long, VoEStatRX> e : voEStatRXMap.entrySet()) {
            builder.append("[c:").append(e.getKey()).append(" ");
            builder.append("g:").append(e.getValue().gap).append(" ");
            builder.append("o:").append(e.getValue().out).append(" ");
            builder.append("f:").append(e.getValue().freeze).append("]");
        }
        builder.append("}");
        builder.append("#VoETX=>{receive:").append(voEStatTX.receive).append(" ");
        builder.append("record:").append(voEStatTX.record).append("}");
        return builder.toString();
    }
}
