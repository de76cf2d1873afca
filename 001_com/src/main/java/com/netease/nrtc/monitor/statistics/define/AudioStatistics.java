package com.netease.nrtc.monitor.statistics.define;

import com.netease.nrtc.monitor.statistics.anno.StatisticDefineInt;
import com.netease.nrtc.monitor.statistics.anno.StatisticDefineLong;
import com.netease.yunxin.base.annotation.Keep;

/**
 * 音频指标
 */
public interface AudioStatistics {

    /**
     * 音频编码码率
     */
    @StatisticDefineInt(a="real_a_kbps", b=0)
    @Keep public AudioStatistics audioEncoderRate(int rate);

    /**
     * 音频实际网络发送码率
     */
    @StatisticDefineLong(a="real_a_kbps_n", b=0)
    @Keep public AudioStatistics audioNetworkRate(long rate);

    /**
     * 音频冗余码率
     */
    @StatisticDefineInt(a="arr", b=0)
    @Keep public AudioStatistics audioRedRate(int rate);


    //----------音频状态参数----------

    /**
     * 采集音量
     */
    @StatisticDefineInt(a="a_cap_volume", b=0)
    @Keep public AudioStatistics audioCaptureVolume(int size);


    /**
     * 视频采集帧率, 如30
     */
    @StatisticDefineInt(a="v_cap_fps", b=0)
    @Keep public AudioStatistics videoCaptureFps(int size);

    /**
     * 音量大小
     */
    @StatisticDefineInt(a="a_volume", b=0)
    @Keep public AudioStatistics audioVolume(int volume);

    //-------- 底层数据 -------

    /**
     * 音频队列缓存时间，单位ms
     */
    @StatisticDefineInt(a="apd", b=-1)
    @Keep public AudioStatistics setAudioQueueTime(int millSeconds);

    /**
     * 视频队列缓存时间，单位ms
     */
    @StatisticDefineInt(a="vpd", b=-1)
    @Keep public AudioStatistics setVideoQueueTime(int millSeconds);

    /**
     * 网络层音视频异步时间，单位ms
     */
    @StatisticDefineInt(a="nasyn", b=-1)
    @Keep public AudioStatistics setNetworkAVAsyncTime(int nasync);

    /**
     * 引擎层音视频异步时间，单位ms
     */
    @StatisticDefineInt(a="easyn", b=-1)
    @Keep public AudioStatistics setEngineAVAsyncTime(int easync);

    /**
     * 停止高分辨率视频的状态持续时间，单位ms
     */
    @StatisticDefineInt(a="hresc", b=-1)
    @Keep public AudioStatistics setHighResVideoStop(int stop);

    /**
     * 当前可用的最大上行码率
     */
    @StatisticDefineInt(a="bwm", b=-1)
    @Keep public AudioStatistics setBwMaxKbps(int kbps);

    /**
     * 发送缓冲时间
     */
    @StatisticDefineInt(a="stm", b=-1)
    @Keep public AudioStatistics setSendBufferTime(int stm);


    /**
     * 上行NewQos的最小 rtt
     */
    @StatisticDefineInt(a="nqmt", b=-1)
    @Keep public AudioStatistics setNewQosMintRtt(int nqmt);

    /**
     * 其他版本的码率库
     */
    @StatisticDefineInt(a="ov", b=0)
    @Keep public AudioStatistics otherNetLibVersion(int ov);

    /**
     * 平均延迟，当前延迟
     */
    @StatisticDefineInt(a="rtt", b=0)
    @Keep public AudioStatistics setTxRtt(int rtt);

    /**
     * 平均丢包率 ， 发送音频
     */
    @StatisticDefineInt(a="a_lost", b=0)
    @Keep public AudioStatistics setTxAudioLostRate(int audioLostRate);

    /**
     * 平均丢包率 ， 发送视频
     */
    @StatisticDefineInt(a="v_lost", b=0)
    @Keep public AudioStatistics setTxVideoLostRate(int videoLostRate);

    /**
     * 抖动时间
     */
    @StatisticDefineInt(a="rtt_mdev", b=0)
    @Keep public AudioStatistics setTxJitter(int jitter);

    /**
     * 音频 fps
     */
    @StatisticDefineInt(a="a_fps", b=0)
    @Keep public AudioStatistics setTxAudioPacketsPerSecond(int pps);

    /**
     * 填充上行码率
     */
    @StatisticDefineInt(a="pad_kbps", b=0)
    @Keep public AudioStatistics paddingSendBitrate(int pad_kbps);

}
