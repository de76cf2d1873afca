/*
 * Converts who may edit the team extension to and from its integer code.
 */
package com.netease.nimlib.sdk.team.constant;

public enum TeamExtensionUpdateModeEnum {
    Manager(0),
    All(1);

    private final int value;

    TeamExtensionUpdateModeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static TeamExtensionUpdateModeEnum typeOfValue(int value) {
        for (TeamExtensionUpdateModeEnum e : values()) {
            if (e.value == value) {
                return e;
            }
        }
        // Codes other than 0 and 1, e.g. 2, fall back to Manager rather than null.
        return Manager;
    }
}
