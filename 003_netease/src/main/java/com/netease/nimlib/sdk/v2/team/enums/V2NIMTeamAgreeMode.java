/*
 * Pairs each constant with an int code and maps a code back to its constant by scanning values()
 * in declaration order.
 */
package com.netease.nimlib.sdk.v2.team.enums;

/**
 * Whether an invitee must agree to join a team.
 */
public enum V2NIMTeamAgreeMode {
;

    private final int value;

    V2NIMTeamAgreeMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * A code that no constant carries gives null.
     */
    public static V2NIMTeamAgreeMode typeOfValue(int value) {
        for (V2NIMTeamAgreeMode type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
