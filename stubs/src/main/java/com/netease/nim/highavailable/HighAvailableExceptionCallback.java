/*
 * Stand-in for part of the Java side of the high-availability native library (see
 * HighAvailableObject), which is not in this build.
 */
package com.netease.nim.highavailable;

/**
 * Takes the library's exception reports, as JSON.
 */
public interface HighAvailableExceptionCallback {

    void onExceptionDataReport(String json);
}
