/*
 * Maps the codes 0 (all teams), 1 (normal) and 2 (super) to constants, and converts codes back by
 * scanning values().
 */
package com.netease.nimlib.sdk.v2.team.enums;

/**
 * Which teams a join-action query covers.
 */
public enum V2NIMTeamJoinActionTeamType {
    V2NIM_TEAM_JOIN_ACTION_TEAM_TYPE_ALL(0),
    V2NIM_TEAM_JOIN_ACTION_TEAM_TYPE_NORMAL(1),
    V2NIM_TEAM_JOIN_ACTION_TEAM_TYPE_SUPER(2);

    private final int value;

    V2NIMTeamJoinActionTeamType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * A code with no constant, for example 3, gives null, unlike V2NIMTeamType, which falls back
     * to INVALID.
     */
    public static V2NIMTeamJoinActionTeamType typeOfValue(int value) {
        for (V2NIMTeamJoinActionTeamType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
