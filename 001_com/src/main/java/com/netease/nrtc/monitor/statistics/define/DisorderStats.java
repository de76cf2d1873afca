/*
 * Packet-order values of one remote user, written only after RxStreamStats.enableDisorder is
 * called; decode puts them in the rx net array, tagged with u as in AudioReceiveStats.
 */
package com.netease.nrtc.monitor.statistics.define;

import com.netease.nrtc.monitor.statistics.anno.StatisticDefineInt;
import com.netease.nrtc.monitor.statistics.anno.StatisticDefineLong;
import com.netease.yunxin.base.annotation.Keep;

/**
 * One remote user's packet order in a sample.
 */
public interface DisorderStats {
    @StatisticDefineLong(a = "u", b = 0)
    @Keep DisorderStats setUid(long uid);

    @StatisticDefineInt(a = "disorder_scale", b = 0)
    @Keep DisorderStats setDisOrderScale(int scale);

    @StatisticDefineInt(a = "disorder_count", b = 0)
    @Keep DisorderStats setDisOrderCount(int count);
}
