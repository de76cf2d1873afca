package com.netease.nim.highavailable;

/**
 * Gets the high-availability library's report of each HTTP request it made, as text.
 */
public interface HighAvailableTrackerCallback {

    void onHavHttpRequestTrackerReport(String report);
}
