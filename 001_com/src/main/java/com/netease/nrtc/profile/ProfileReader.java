package com.netease.nrtc.profile;

// Interface for native `Profiler` to reading properties of `ProfileSink`
public interface ProfileReader {
    float getCpu();

    int getCpuFreq();

    int getCpuCoreCnt();

    /**
     * In ProfileStats this is not a pure read, because it clears the entries it returns.
     */
    String getNetStatus();

    String getSessionId();

    float getBattery();

    String getSessionInfo();

    int getTemperature();

    int ProfilesGetMemoryUsage();

    String getCpuThread();
}
