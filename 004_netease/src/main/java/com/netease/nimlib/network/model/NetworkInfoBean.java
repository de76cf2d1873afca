package com.netease.nimlib.network.model;

/**
 * One network change as NetworkChangeRecorder keeps it: the type of the network (the
 * ConnectivityManager type) and when it came.
 */
public class NetworkInfoBean {

    private final int networkType;

    private final long time = System.currentTimeMillis();

    public NetworkInfoBean(int networkType) {
        this.networkType = networkType;
    }

    public int getNetworkType() {
        return networkType;
    }

    @Override
    public String toString() {
        return "NetworkInfoBean{networkType=" + networkType + ", time=" + time + '}';
    }
}
