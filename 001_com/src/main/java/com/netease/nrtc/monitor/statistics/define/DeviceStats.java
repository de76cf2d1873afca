/*
 * Device values of a sample, kept by AudioStats in a StatsHolder. Each setter's annotation gives
 * its reported key and a default of 0, and each setter returns the interface so calls chain.
 */
package com.netease.nrtc.monitor.statistics.define;

import com.netease.nrtc.monitor.statistics.anno.StatisticDefineFloat;
import com.netease.nrtc.monitor.statistics.anno.StatisticDefineInt;
import com.netease.yunxin.base.annotation.Keep;

/**
 * The device in a sample: its load, the audio device's pace and the sample's own interval.
 */
public interface DeviceStats {
    /**
     * The two CPU values are the only floats; every other key takes an int.
     */
    @StatisticDefineFloat(a = "sys_cpu", b = 0)
    @Keep DeviceStats setSystemCPURatio(float ratio);

    @StatisticDefineFloat(a = "app_cpu", b = 0)
    @Keep DeviceStats setAppCPURatio(float ratio);

    @StatisticDefineInt(a = "a_cap_itv", b = 0)
    @Keep DeviceStats setAudioCollectInterval(int intervalMs);

    @StatisticDefineInt(a = "a_play_itv", b = 0)
    @Keep DeviceStats setAudioPlaybackInterval(int intervalMs);

    @StatisticDefineInt(a = "itv", b = 0)
    @Keep DeviceStats setSampleInterval(int intervalMs);

    @StatisticDefineInt(a = "a_play_volume", b = 0)
    @Keep DeviceStats setAudioPlaybackVolume(int volume);

    @StatisticDefineInt(a = "other_netlib", b = 0)
    @Keep DeviceStats otherNetLibVersion(int version);
}
