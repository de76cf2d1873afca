/*
 * Maps the integer codes 0, 1 and 2 to three modes, with NONE as DEFAULT. isValidValue and
 * fromValue run the same linear scan over values(), so use the first to tell a real NONE from an
 * unknown code.
 */
package com.netease.nimlib.sdk;

import androidx.annotation.NonNull;

/**
 * live 云外地址的使用模式
 */
@Deprecated
public enum V2RoomLinkLbsReuseMode {
    NONE(0),
    ROOM(1),
    APP_KEY_FALLBACK(2),
    ;

    private final int value;

    @NonNull
    public static final V2RoomLinkLbsReuseMode DEFAULT = NONE;

    public int getValue() {
        return value;
    }

    public static boolean isValidValue(int value) {
        for (V2RoomLinkLbsReuseMode apiVisibility : V2RoomLinkLbsReuseMode.values()) {
            if (apiVisibility.value == value) {
                return true;
            }
        }
        return false;
    }

    @NonNull
    public static V2RoomLinkLbsReuseMode fromValue(int value) {
        for (V2RoomLinkLbsReuseMode apiVisibility : V2RoomLinkLbsReuseMode.values()) {
            if (apiVisibility.value == value) {
                return apiVisibility;
            }
        }
        // Any unmatched code, such as 3 or -1, falls back to NONE here instead of failing.
        return DEFAULT;
    }

    V2RoomLinkLbsReuseMode(int value) {
        this.value = value;
    }
}
