/*
 * Each setter declares one key of a sent stream's entry through its annotation and returns the
 * interface, so a sample can be filled in one chained expression. Numeric keys default to 0 and
 * text keys default to empty.
 */
package com.netease.nrtc.monitor.statistics.define;

import com.netease.nrtc.monitor.statistics.anno.StatisticDefineInt;
import com.netease.nrtc.monitor.statistics.anno.StatisticDefineLong;
import com.netease.nrtc.monitor.statistics.anno.StatisticDefineString;
import com.netease.yunxin.base.annotation.Keep;

/**
 * One sent video stream (a simulcast level) in a sample.
 */
public interface VideoSendStats {
    /**
     * The level is the key that tells apart the entries of different simulcast streams in one
     * sample.
     */
    @StatisticDefineInt(a = "level", b = 0)
    @Keep VideoSendStats setStreamLevel(int level);

    /**
     * real_v_kbps_n takes a long, while real_v_kbps further down takes an int; the two keys differ
     * only by the _n suffix.
     */
    @StatisticDefineLong(a = "real_v_kbps_n", b = 0)
    @Keep VideoSendStats videoNetworkRate(long rate);

    @StatisticDefineInt(a = "vrr", b = 0)
    @Keep VideoSendStats videoRedundancyRate(int rate);

    @StatisticDefineInt(a = "drop", b = 0)
    @Keep VideoSendStats videoDropFrameNum(int count);

    @StatisticDefineInt(a = "i_num", b = 0)
    @Keep VideoSendStats videoIframeNum(int count);

    /**
     * p_k and p_n both take longs, unlike k_min, which takes an int.
     */
    @StatisticDefineLong(a = "p_k", b = 0)
    @Keep VideoSendStats videoPFrameK(long k);

    @StatisticDefineLong(a = "p_n", b = 0)
    @Keep VideoSendStats videoPFrameN(long n);

    @StatisticDefineInt(a = "qos_fps", b = 0)
    @Keep VideoSendStats videoQosSetFps(int fps);

    @StatisticDefineInt(a = "pps", b = 0)
    @Keep VideoSendStats setTxVideoPacketsPerSecond(int pps);

    @StatisticDefineInt(a = "real_v_kbps", b = 0)
    @Keep VideoSendStats videoEncoderRate(int rate);

    /**
     * qos_kbps takes a long, while its companion qos_fps takes an int.
     */
    @StatisticDefineLong(a = "qos_kbps", b = 0)
    @Keep VideoSendStats videoQosSetRate(long rate);

    @StatisticDefineInt(a = "long_jump", b = 0)
    @Keep VideoSendStats longJumpFrameFlag(int flag);

    @StatisticDefineInt(a = "qp", b = 0)
    @Keep VideoSendStats setAvgQP(int qp);

    @StatisticDefineInt(a = "k_min", b = 0)
    @Keep VideoSendStats videoFrameKMin(int k);

    /**
     * r and vcodec are the only text keys; their default is the empty string, not null.
     */
    @StatisticDefineString(a = "r", b = "")
    @Keep VideoSendStats videoSenderResolution(String resolution);

    @StatisticDefineInt(a = "bw_limit", b = 0)
    @Keep VideoSendStats videoRemoteBandwidthLimit(int limit);

    @StatisticDefineInt(a = "enc_usage", b = 0)
    @Keep VideoSendStats avgEncodeUsage(int usage);

    @StatisticDefineInt(a = "jump_rate", b = 0)
    @Keep VideoSendStats avgJumpFrameRate(int rate);

    @StatisticDefineInt(a = "overuse_rate", b = 0)
    @Keep VideoSendStats avgOverFrameRate(int rate);

    @StatisticDefineInt(a = "enc_ms", b = 0)
    @Keep VideoSendStats videoEncodeUsageMs(int ms);

    @StatisticDefineString(a = "vcodec", b = "")
    @Keep VideoSendStats videoCodec(String codec);

    @StatisticDefineInt(a = "force_i", b = 0)
    @Keep VideoSendStats videoEncForceIFrame(int count);

    @StatisticDefineInt(a = "gop", b = 0)
    @Keep VideoSendStats videoEncGop(int gop);
}
