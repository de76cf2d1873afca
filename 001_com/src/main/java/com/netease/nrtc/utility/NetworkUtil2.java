package com.netease.nrtc.utility;

import com.netease.nrtc.engine.impl.EngineConfig2;
import com.netease.nrtc.utility.network.NetworkUtils;

/**
 * The current network in the coarse classes the engine's policies use.
 */
public final class NetworkUtil2 {

    private NetworkUtil2() {
    }

    /**
     * 1 Wi-Fi, 2 4G or newer, 3 other mobile, 0 none.
     */
    public static int getNetworkType() {
        switch (NetworkUtils.getNetworkType(EngineConfig2.appContext)) {
            case NetworkUtils.NONE:
                return 0;
            case NetworkUtils.WIFI:
                return 1;
            case NetworkUtils.MOBILE_4G:
                return 2;
            default:
                return 3;
        }
    }

    /**
     * How much the network carries: 3 Wi-Fi, 2 4G, 1 slower mobile, 0 none.
     */
    public static int getLevel() {
        switch (NetworkUtils.getNetworkType(EngineConfig2.appContext)) {
            case NetworkUtils.NONE:
                return 0;
            case NetworkUtils.WIFI:
                return 3;
            case NetworkUtils.MOBILE_4G:
                return 2;
            default:
                return 1;
        }
    }
}
