/*
 * The three values CallStatsBuilder writes at the top of a report. Unlike the per-user entries,
 * the user id goes under uid, not u, and the network is sent as text that defaults to empty.
 */
package com.netease.nrtc.monitor.statistics.define;

import com.netease.nrtc.monitor.statistics.anno.StatisticDefineLong;
import com.netease.nrtc.monitor.statistics.anno.StatisticDefineString;
import com.netease.yunxin.base.annotation.Keep;

/**
 * The call a report belongs to.
 */
public interface CallStats {
    @StatisticDefineLong(a = "cid", b = 0)
    @Keep CallStats setChannel(long channel);

    @StatisticDefineLong(a = "uid", b = 0)
    @Keep CallStats setUid(long uid);

    @StatisticDefineString(a = "net", b = "")
    @Keep CallStats setNetwork(String network);
}
