/*
 * Pairs each connection state with an int code and maps codes back through typeOfValue.
 */
package com.netease.nimlib.sdk.v2.auth.enums;

/**
 * State of the link to the IM server.
 */
public enum V2NIMConnectStatus {
    V2NIM_CONNECT_STATUS_DISCONNECTED(0),
    V2NIM_CONNECT_STATUS_CONNECTED(1),
    V2NIM_CONNECT_STATUS_CONNECTING(2);

    private final int value;

    V2NIMConnectStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Scans values() in order: typeOfValue(2) gives CONNECTING, while an unknown code such as 5
     * gives null.
     */
    public static V2NIMConnectStatus typeOfValue(int value) {
        for (V2NIMConnectStatus type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
