/*
 * Converts who may update team info to and from its integer code.
 */
package com.netease.nimlib.sdk.team.constant;

public enum TeamUpdateModeEnum {
    Manager(0),
    All(1);

    private final int value;

    TeamUpdateModeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static TeamUpdateModeEnum typeOfValue(int value) {
        for (TeamUpdateModeEnum e : values()) {
            if (e.value == value) {
                return e;
            }
        }
        // Codes other than 0 and 1 fall back to Manager, never null.
        return Manager;
    }
}
