/*
 * Converts a team's all-mute mode to and from its integer code; the lookup scans the constants in
 * order.
 */
package com.netease.nimlib.sdk.team.constant;

public enum TeamAllMuteModeEnum {
    Cancel(0),
    MuteNormal(1),
    MuteALL(2);

    private final int value;

    TeamAllMuteModeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static TeamAllMuteModeEnum typeOfValue(int value) {
        for (TeamAllMuteModeEnum e : values()) {
            if (e.value == value) {
                return e;
            }
        }
        // Unknown codes, e.g. 3 or -1, fall back to Cancel rather than null.
        return Cancel;
    }
}
