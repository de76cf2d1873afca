/*
 * Maps NetworkUtils' network class numbers to an enum value by a linear search over its five
 * constants.
 */
package com.netease.nimlib.apm.model;

import com.netease.nimlib.util.NetworkUtils;

/**
 * The network class an event was recorded on, under the values of NetworkUtils' network classes.
 */
public enum NetType {
    STAT_NET_TYPE_UNKNOWN(NetworkUtils.NETWORK_CLASS_UNKNOWN),
    STAT_NET_TYPE_2G(NetworkUtils.NETWORK_CLASS_2G),
    STAT_NET_TYPE_3G(NetworkUtils.NETWORK_CLASS_3G),
    STAT_NET_TYPE_4G(NetworkUtils.NETWORK_CLASS_4G),
    STAT_NET_TYPE_WIFI(NetworkUtils.NETWORK_CLASS_WIFI);

    private final int value;

    NetType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static NetType fromNetworkClass(int networkClass) {
        return typeOfValue(networkClass);
    }

    /**
     * Any number that no constant holds falls back to STAT_NET_TYPE_UNKNOWN, so the result is
     * never null; fromNetworkClass is the same lookup under another name.
     */
    public static NetType typeOfValue(int value) {
        for (NetType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return STAT_NET_TYPE_UNKNOWN;
    }
}
