/*
 * Maps the codes 0 to 3 to the init, agreed, rejected and expired states, and maps them back by a
 * linear scan.
 */
package com.netease.nimlib.sdk.v2.team.enums;

/**
 * State of a team join application or invitation.
 */
public enum V2NIMTeamJoinActionStatus {
    V2NIM_TEAM_JOIN_ACTION_STATUS_INIT(0),
    V2NIM_TEAM_JOIN_ACTION_STATUS_AGREED(1),
    V2NIM_TEAM_JOIN_ACTION_STATUS_REJECTED(2),
    V2NIM_TEAM_JOIN_ACTION_STATUS_EXPIRED(3);

    private final int value;

    V2NIMTeamJoinActionStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns the first constant whose code equals value; 4, or any other code outside 0 to 3,
     * gives null.
     */
    public static V2NIMTeamJoinActionStatus typeOfValue(int value) {
        for (V2NIMTeamJoinActionStatus type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
