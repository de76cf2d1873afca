/*
 * Stand-in for part of the Java side of the high-availability native library (see
 * HighAvailableObject), which is not in this build.
 */
package com.netease.nim.highavailable;

/**
 * Answers the library's question of the connection type (a ConnectionType's ordinal).
 */
public interface HighAvailableNetworkCallback {

    int queryConnectionType();
}
