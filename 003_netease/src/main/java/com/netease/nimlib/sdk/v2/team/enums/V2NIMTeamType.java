/*
 * Maps the codes 0, 1 and 2 to the invalid, normal and super team types, and maps them back by
 * scanning values().
 */
package com.netease.nimlib.sdk.v2.team.enums;

/**
 * Kind of a team.
 */
public enum V2NIMTeamType {
    V2NIM_TEAM_TYPE_INVALID(0),
    V2NIM_TEAM_TYPE_NORMAL(1),
    V2NIM_TEAM_TYPE_SUPER(2);

    private final int value;

    V2NIMTeamType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static V2NIMTeamType typeOfValue(int value) {
        for (V2NIMTeamType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        // Unknown codes fall back to INVALID instead of null, so 5 and 0 give the same constant.
        return V2NIM_TEAM_TYPE_INVALID;
    }
}
