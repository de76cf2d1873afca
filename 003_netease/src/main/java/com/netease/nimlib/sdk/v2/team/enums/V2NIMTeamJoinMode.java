/*
 * Pairs each constant with an int code; typeOfValue finds the constant by a linear scan over
 * values().
 */
package com.netease.nimlib.sdk.v2.team.enums;

/**
 * How a team takes join applications.
 */
public enum V2NIMTeamJoinMode {
;

    private final int value;

    V2NIMTeamJoinMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * A code with no match returns null rather than a default constant.
     */
    public static V2NIMTeamJoinMode typeOfValue(int value) {
        for (V2NIMTeamJoinMode type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
