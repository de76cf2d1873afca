/*
 * Stand-in for part of the Java side of the high-availability native library (see
 * HighAvailableObject), which is not in this build.
 */
package com.netease.nim.highavailable;

/**
 * The settings the library's environment starts with, in the order the host gives them; the
 * library's native start would read them, and without it there is none.
 */
public class HighAvailableEnvironmentSettings {

    public HighAvailableEnvironmentSettings(int platform, int appServiceRegion, String timeZone, String businessName,
                                            String dataPath, String logPath, String appKey, String sdkVersion,
                                            int sdkVersionCode, int protocolVersion, int processType, int debug,
                                            int timeoutMs, int retryCount, boolean clearData) {
    }
}
