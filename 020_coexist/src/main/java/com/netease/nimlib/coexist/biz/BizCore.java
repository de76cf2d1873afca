package com.netease.nimlib.coexist.biz;

import com.netease.nimlib.NimConfig;
import com.netease.nimlib.util.NetworkUtils;

/**
 * The device's state that requests report: its network type.
 */
public final class BizCore {

    private BizCore() {
    }

    /**
     * The kind of network now, as the LBS reads it: 0 none or unknown, 1 mobile, 2 wifi.
     */
    public enum NetworkType {
        UNKNOWN(0),
        MOBILE(1),
        WIFI(2);

        private final int value;

        NetworkType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static NetworkType getNetworkType() {
        if (NimConfig.getContext() == null || !NetworkUtils.isNetworkConnected(NimConfig.getContext())) {
            return NetworkType.UNKNOWN;
        }
        return NetworkUtils.isWifi(NimConfig.getContext()) ? NetworkType.WIFI : NetworkType.MOBILE;
    }
}
