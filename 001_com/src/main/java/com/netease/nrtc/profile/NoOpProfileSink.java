/*
 * Implements every ProfileSink setter and record with an empty body, so any value passed in is
 * discarded and nothing is logged. ProfileManager's no-op controller returns this from getSink, so
 * callers can push profiling data the same way whether or not native profiling is supported.
 */
package com.netease.nrtc.profile;

/**
 * Holds no state at all, unlike ProfileStats, which keeps each value for later reads.
 */
public class NoOpProfileSink implements ProfileSink {
    @Override
    public void setCpu(float cpu) {

    }

    @Override
    public void setCpuFreq(int khz) {

    }

    @Override
    public void setResolution(int width, int height) {

    }

    @Override
    public void addNetStatus(long uid, int up, int down) {

    }

    @Override
    public void setSessionId(String sessionId) {

    }

    @Override
    public void setNetLoop(boolean netLoop) {

    }

    @Override
    public void setBattery(float battery) {

    }

    @Override
    public void setCpuCoreCnt(int cpuCoreCnt) {

    }

    @Override
    public void setDeviceModel(String model) {

    }

    @Override
    public void setSdkLoop(boolean sdkLoop) {

    }

    @Override
    public void setTemperature(int temperature) {

    }

    @Override
    public void setNetworkType(String networkType) {

    }

    @Override
    public void setMemoryUsage(int memoryUsage) {

    }

    @Override
    public void setOsVersion(String osVersion) {

    }

    @Override
    public void setAppId(String appId) {

    }

    @Override
    public void setFrameRate(int frameRate) {

    }

    @Override
    public void setCpuThread(String thread) {

    }

    @Override
    public void setCodecName(String codecName) {

    }

    /**
     * Unlike ProfileStats.record, this writes no trace line.
     */
    @Override
    public void record(String key) {

    }
}
