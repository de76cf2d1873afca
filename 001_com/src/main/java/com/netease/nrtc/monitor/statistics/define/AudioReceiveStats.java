/*
 * Each setter declares one key of a remote user's audio entry through its annotation, every one
 * with a default of 0, and returns the interface so calls can chain. RxStreamStats keeps it in a
 * StatsHolder built from this interface and gives it out through getAudioStats; its values are
 * written only once enableAudio has been called.
 */
package com.netease.nrtc.monitor.statistics.define;

import com.netease.nrtc.monitor.statistics.anno.StatisticDefineInt;
import com.netease.nrtc.monitor.statistics.anno.StatisticDefineLong;
import com.netease.yunxin.base.annotation.Keep;

/**
 * One remote user's received audio in a sample.
 */
public interface AudioReceiveStats {
    /**
     * The uid goes under the short key u, as in DisorderStats. RxStreamStats.decode reads the
     * user's map key only to skip it, so this field is what ties an audio entry to a user.
     */
    @StatisticDefineLong(a = "u", b = 0)
    @Keep AudioReceiveStats setUid(long uid);

    @StatisticDefineInt(a = "gap", b = 0)
    @Keep AudioReceiveStats voiceGap(int count);

    @StatisticDefineInt(a = "total", b = 0)
    @Keep AudioReceiveStats voiceCount(int count);

    @StatisticDefineInt(a = "jb_delay", b = 0)
    @Keep AudioReceiveStats audiojbDelay(int delay);

    @StatisticDefineInt(a = "stuck", b = 0)
    @Keep AudioReceiveStats audioStuck(int stuck);

    @StatisticDefineLong(a = "jb_put", b = 0)
    @Keep AudioReceiveStats jbPutInPktNum(long count);

    @StatisticDefineInt(a = "jb_list", b = 0)
    @Keep AudioReceiveStats jbFrameListSize(int size);

    @StatisticDefineInt(a = "jb_eff", b = 0)
    @Keep AudioReceiveStats jbFrameListEffSize(int size);

    @StatisticDefineInt(a = "jb_eff95", b = 0)
    @Keep AudioReceiveStats jbFrameListEffSize95(int size);

    @StatisticDefineInt(a = "jb_loss400", b = 0)
    @Keep AudioReceiveStats jbLoss400(int count);

    @StatisticDefineInt(a = "async_diff", b = 0)
    @Keep AudioReceiveStats asyncMaxAudioVideoTimestampDiff(int diff);

    @StatisticDefineInt(a = "async_jb", b = 0)
    @Keep AudioReceiveStats asyncAudioJitterbufferExtraDelay(int delay);

    @StatisticDefineInt(a = "bc", b = 0)
    @Keep AudioReceiveStats audioDecoderBitrate(int bitrate);

    /**
     * bn and jb_put are the only long keys here; every other key takes an int.
     */
    @StatisticDefineLong(a = "bn", b = 0)
    @Keep AudioReceiveStats audioBitrate(long bitrate);

    @StatisticDefineInt(a = "lost", b = 0)
    @Keep AudioReceiveStats audioLostRate(int rate);

    @StatisticDefineInt(a = "remain_lost", b = 0)
    @Keep AudioReceiveStats audioRemainLostRate(int rate);
}
