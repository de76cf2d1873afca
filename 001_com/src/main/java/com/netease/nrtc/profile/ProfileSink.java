package com.netease.nrtc.profile;

// Receives the profiling properties that are later read back through `ProfileReader`
public interface ProfileSink {
    void setCpu(float cpu);

    void setCpuFreq(int khz);

    void setResolution(int width, int height);

    /**
     * In ProfileStats this accumulates per uid until the reader drains it. Every other setter
     * keeps only the latest value.
     */
    void addNetStatus(long uid, int up, int down);

    void setSessionId(String sessionId);

    void setNetLoop(boolean netLoop);

    void setBattery(float battery);

    void setCpuCoreCnt(int cpuCoreCnt);

    void setDeviceModel(String model);

    void setSdkLoop(boolean sdkLoop);

    void setTemperature(int temperature);

    void setNetworkType(String networkType);

    void setMemoryUsage(int memoryUsage);

    void setOsVersion(String osVersion);

    void setAppId(String appId);

    void setFrameRate(int frameRate);

    void setCodecName(String codecName);

    /**
     * Notes a key (the codec a stream decodes with) for the debug log.
     */
    void record(String key);

    void setCpuThread(String thread);
}
