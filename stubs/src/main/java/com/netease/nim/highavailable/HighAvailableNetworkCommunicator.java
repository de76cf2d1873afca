/*
 * Stand-in for part of the Java side of the high-availability native library (see
 * HighAvailableObject), which is not in this build.
 */
package com.netease.nim.highavailable;

/**
 * Where the library asks the host for the device's connection type.
 */
public class HighAvailableNetworkCommunicator {

    public enum ConnectionType {
        CONNECTION_UNKNOWN,
        CONNECTION_WIFI,
        CONNECTION_XG,
        CONNECTION_NONE
    }

    // The library would ask it when it picks a link; without it nothing asks.
    private volatile HighAvailableNetworkCallback connectionTypeQuery;

    public void setConnectionTypeQuery(HighAvailableNetworkCallback query) {
        connectionTypeQuery = query;
    }
}
