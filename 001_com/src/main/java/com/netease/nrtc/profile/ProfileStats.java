/*
 * Stores the latest profiling values written through ProfileSink and returns them through
 * ProfileReader, the interface native code reads via ProfilesPlatformNative. Most setters
 * overwrite a single field. Only the per-user network status map is guarded by lock, because
 * getNetStatus drains it. A few values are stored preformatted: resolution as width-x-height text,
 * and the two loop flags as fixed Y/N tokens that getSessionInfo joins with other fields.
 */
package com.netease.nrtc.profile;

import android.text.TextUtils;

import com.netease.yunxin.base.trace.Trace;

import java.util.HashMap;
import java.util.Map;

public class ProfileStats implements ProfileSink, ProfileReader {
    private final Object lock = new Object();
    private String sessionId;
    private float cpu;
    private int cpuFreq;
    private int temperature;
    private int memoryUsage;
    private float battery;
    private int cpuCoreCnt;
    private String cpuThread;
    private String resolution;
    /**
     * Keyed by uid, so a second report for the same user replaces the first until the next
     * getNetStatus call empties the map.
     */
    private Map<Long, String> netStatusEntries = new HashMap<>();

    private String osVersion;
    private String sdkLoop;
    private String netLoop;
    private int frameRate;
    private String codecName;
    private String networkType;
    private String deviceModel;
    private String appId;

    @Override
    public void setCpu(float cpu) {
        this.cpu = cpu;
    }

    @Override
    public void setCpuFreq(int khz) {
        cpuFreq = khz;
    }

    @Override
    public void setResolution(int width, int height) {
        // For example, 640 and 480 give "640x480".
        resolution = String.format("%dx%d", width, height);
    }

    @Override
    public void addNetStatus(long uid, int up, int down) {
        synchronized (lock) {
            // The uid is repeated inside the value, so uid 7 with up 100 and down 200 is stored as
            // "7,100,200".
            netStatusEntries.put(uid, String.format("%d,%d,%d", uid, up, down));
        }
    }

    @Override
    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public void setNetLoop(boolean netLoop) {
        this.netLoop = netLoop ? "netlibloop_Y" : "netlibloop_N";
    }

    @Override
    public void setBattery(float battery) {
        this.battery = battery;
    }

    @Override
    public void setCpuCoreCnt(int cpuCoreCnt) {
        this.cpuCoreCnt = cpuCoreCnt;
    }

    @Override
    public void setDeviceModel(String model) {
        deviceModel = model;
    }

    @Override
    public void setSdkLoop(boolean sdkLoop) {
        this.sdkLoop = sdkLoop ? "sdkloop_Y" : "sdkloop_N";
    }

    @Override
    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    @Override
    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    @Override
    public void setMemoryUsage(int memoryUsage) {
        this.memoryUsage = memoryUsage;
    }

    @Override
    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    @Override
    public void setAppId(String appId) {
        this.appId = appId;
    }

    @Override
    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    @Override
    public void setCodecName(String codecName) {
        this.codecName = codecName;
    }

    @Override
    public void record(String key) {
        // Only logs: the key is not stored, and codecName is whatever setCodecName last set,
        // possibly null.
        Trace.i("ProfileStats", "record " + key + ", sending with " + codecName);
    }

    @Override
    public void setCpuThread(String cpuThread) {
        this.cpuThread = cpuThread;
    }

    /// Interface of ProfileReader

    @Override
    public int ProfilesGetMemoryUsage() {
        return memoryUsage;
    }

    @Override
    public float getBattery() {
        return battery;
    }

    @Override
    public float getCpu() {
        return cpu;
    }

    @Override
    public int getCpuCoreCnt() {
        return cpuCoreCnt;
    }

    @Override
    public int getCpuFreq() {
        return cpuFreq;
    }

    @Override
    public String getCpuThread() {
        return cpuThread;
    }

    @Override
    public String getNetStatus() {
        // Joins all stored entries with commas and then clears the map, so each call reports only
        // what arrived since the previous call. With entries for uids 7 and 9 the result looks
        // like "7,100,200,9,50,60", in HashMap iteration order. With no entries it is an empty
        // string.
        StringBuilder sb = new StringBuilder();
        synchronized (lock) {
            for (String value : netStatusEntries.values()) {
                if (TextUtils.isEmpty(value)) {
                    continue;
                }

                if (sb.length() != 0) {
                    sb.append(",");
                }

                sb.append(value);
            }
            netStatusEntries.clear();
        }
        return sb.toString();
    }

    @Override
    public String getSessionId() {
        return sessionId;
    }

    @Override
    public String getSessionInfo() {
        // Joins eight fields with underscores, such as
        // appId_osVersion_640x480_15_model_type_sdkloop_Y_netlibloop_N. A string field that was
        // never set appears as "null", and an unset frameRate appears as 0.
        return String.format("%s_%s_%s_%s_%s_%s_%s_%s",
                appId,
                osVersion,
                resolution,
                frameRate,
                deviceModel,
                networkType,
                sdkLoop,
                netLoop);
    }

    @Override
    public int getTemperature() {
        return temperature;
    }
}
