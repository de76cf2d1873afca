package com.netease.nrtc.monitor.statistics.define;

import com.netease.nrtc.monitor.statistics.anno.StatisticDefineInt;
import com.netease.nrtc.monitor.statistics.anno.StatisticDefineLong;
import com.netease.nrtc.monitor.statistics.anno.StatisticDefineString;
import com.netease.yunxin.base.annotation.Keep;

/**
 * 视频指标
 */
public interface VideoStatistics {

    //----------视频编码参数----------

    /**
     * 视频编码分辨率,如720P
     */
    @StatisticDefineString(a= "r", b="")
    @Keep public VideoStatistics videoResolution(String resolution);

    /**
     * 远端频道ID
     */
    @StatisticDefineLong(a= "u", b=0)
    @Keep public VideoStatistics setUid(long uid);

    /**
     * 视频编码帧率, 如24
     */
    @StatisticDefineInt(a="f", b=0)
    @Keep public VideoStatistics videoFps(int fps);

    /**
     * 视频编码码率
     */
    @StatisticDefineLong(a="bn", b=0)
    @Keep public VideoStatistics videoBitrate(long bitrate);

    /**
     * 视频编码器名称,如H264
     */
    @StatisticDefineString(a="vcodec", b="")
    @Keep public VideoStatistics videoCodec(String codec);

    /**
     * 视频帧间隔
     */
    @StatisticDefineInt(a="i", b=0)
    @Keep public VideoStatistics videoFrameInterval(int intervalMs);


    //-------- 视频发送统计 -------

    /**
     * 视频解码器码率
     */
    @StatisticDefineInt(a="bc", b=0)
    @Keep public VideoStatistics videoDecoderBitrate(int bitrate);

    /**
     * 当前视频帧间隔时间，单位是毫秒
     */
    @StatisticDefineInt(a="vframed", b=-1)
    @Keep public VideoStatistics videoBuildFreamTime(int bitrate);


    //-------- 视频接收统计 -------


    /**
     * 视频渲染帧间隔超出高阈值的比例, 单位%
     */
    @StatisticDefineInt(a="vrdohr", b=0)
    @Keep public VideoStatistics videoRenderDiftimeOverHighlevelRatio(int percent);

    /**
     * 视频渲染帧间隔超出低阈值的比例, 单位%
     */
    @StatisticDefineInt(a="vrdolr", b=0)
    @Keep public VideoStatistics videoRenderDiftimeOverLowlevelRatio(int percent);

    /**
     * 视频传输冗余率
     */
    @StatisticDefineInt(a="vrr", b=0)
    @Keep public VideoStatistics videoRedundancyRate(int rate);

    /**
     * 视频帧恢复率
     */
    @StatisticDefineInt(a="vfrr", b=0)
    @Keep public VideoStatistics videoFrameRecoverRatio(int rate);

    /**
     * 视频丢包率
     */
    @StatisticDefineInt(a="vlr", b=0)
    @Keep public VideoStatistics videoLostRate(int rate);

    /**
     * 视频传输遗留丢包率
     */
    @StatisticDefineInt(a="vrloss", b=0)
    @Keep public VideoStatistics videoRemainLostRate(int rate);

    /**
     * 视频jitter buffer大小，单位ms
     */
    @StatisticDefineInt(a="vjbd", b=-1)
    @Keep public VideoStatistics videoJitterBufferWaitTime(int time);

    /**
     * 视频jitter buffer最小buffer
     */
    @StatisticDefineInt(a="vJBbdmin", b=0)
    @Keep public VideoStatistics videoJBBufferDelayMin(int time);

    /**
     * 视频jitter buffer最大buffer
     */
    @StatisticDefineInt(a="vJBbdmax", b=0)
    @Keep public VideoStatistics videoJBBufferDelayMax(int time);

    /**
     * 视频解码平均耗时，单位毫秒
     */
    @StatisticDefineInt(a="vdecms", b=-1)
    @Keep public VideoStatistics videoDecodeUsageMs(int time);

    /**
     * 视频解码堵塞的时间
     */
    @StatisticDefineInt(a="vst", b=-1)
    @Keep public VideoStatistics videoDecodeStuckTime(int time);

    /**
     * 视频解码器解码失败次数
     */
    @StatisticDefineInt(a="vstuck", b=0)
    @Keep public VideoStatistics video_stuck(int count);

    /**
     * 视频解码器仅解码的帧数
     */
    @StatisticDefineInt(a="vsyncdon", b=0)
    @Keep public VideoStatistics vsyncDecodeOnlyFrame(int frameCount);

    /**
     * 视频与音频时间戳的最大差值
     */
    @StatisticDefineInt(a="vsyncmtd", b=0)
    @Keep public VideoStatistics vsyncMaxVideoAudioTimestampDiff(int maxDiffTime);


}
