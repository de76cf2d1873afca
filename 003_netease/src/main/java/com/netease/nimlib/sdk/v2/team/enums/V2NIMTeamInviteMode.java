/*
 * Pairs each constant with an int code; typeOfValue scans values() for a constant with an equal
 * code.
 */
package com.netease.nimlib.sdk.v2.team.enums;

/**
 * Who may invite to a team.
 */
public enum V2NIMTeamInviteMode {
;

    private final int value;

    V2NIMTeamInviteMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * A code with no match returns null rather than a default constant.
     */
    public static V2NIMTeamInviteMode typeOfValue(int value) {
        for (V2NIMTeamInviteMode type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
