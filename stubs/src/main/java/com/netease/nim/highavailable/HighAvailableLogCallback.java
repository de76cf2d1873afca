/*
 * Stand-in for part of the Java side of the high-availability native library (see
 * HighAvailableObject), which is not in this build.
 */
package com.netease.nim.highavailable;

/**
 * Takes the library's log lines.
 */
public interface HighAvailableLogCallback {

    void onLog(String log);
}
