package com.netease.nrtc.internal;

import com.netease.nrtc.utility.network.NetworkUtils;

/**
 * Translates the engine's network and quality codes into the media engine's.
 */
public final class AudioProfileHelper {

    private AudioProfileHelper() {
    }

    /**
     * A network type of {@link NetworkUtils} as the media engine codes it: 5 Wi-Fi, 4 4G, 3 3G,
     * 2 2G, 1 other mobile, 0 none. Codes already in that range pass unchanged.
     */
    public static int convert(int netType) {
        switch (netType) {
            case NetworkUtils.WIFI:
                return 5;
            case NetworkUtils.MOBILE_4G:
                return 4;
            case NetworkUtils.MOBILE_3G:
                return 3;
            case NetworkUtils.MOBILE_2G:
                return 2;
            case NetworkUtils.MOBILE_OTHER:
                return 1;
            default:
                return netType >= 0 && netType <= 5 ? netType : 0;
        }
    }

    public static int mapNetType(int netType) {
        return convert(netType);
    }

    /**
     * Audio quality 0 to 2, anything else taken as the default 0.
     */
    public static int convertQuality(int quality) {
        return quality >= 0 && quality <= 2 ? quality : 0;
    }

    /**
     * A media-engine network code as the codec registry's level: 3 Wi-Fi, 2 4G, 1 slower, 0 none.
     */
    public static int toNetworkLevel(int netType) {
        int code = convert(netType);
        return code == 5 ? 3 : code == 4 ? 2 : code > 0 ? 1 : 0;
    }

    public static String netTypeName(int netType) {
        switch (convert(netType)) {
            case 5:
                return "WIFI";
            case 4:
                return "4G";
            case 3:
                return "3G";
            case 2:
                return "2G";
            case 1:
                return "MOBILE";
            default:
                return "NONE";
        }
    }
}
