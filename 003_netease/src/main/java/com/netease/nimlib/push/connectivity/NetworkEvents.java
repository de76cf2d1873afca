package com.netease.nimlib.push.connectivity;

/**
 * What ConnectivityMonitor tells its listener.
 */
public final class NetworkEvents {

    private NetworkEvents() {
    }

    public enum Event {
        /** A network came up after none. */
        NETWORK_AVAILABLE,
        /** The last network went away. */
        NETWORK_UNAVAILABLE,
        /** The device moved from one network type to another (mobile to wifi, say). */
        NETWORK_CHANGE
    }
}
