/*
 * Converts the team's type, Normal or Advanced, to and from its integer code.
 */
package com.netease.nimlib.sdk.team.constant;

public enum TeamTypeEnum {
    Normal(0),
    Advanced(1);

    private final int value;

    TeamTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static TeamTypeEnum typeOfValue(int value) {
        for (TeamTypeEnum e : values()) {
            if (e.value == value) {
                return e;
            }
        }
        // Any code other than 0 or 1 yields Normal rather than null.
        return Normal;
    }
}
