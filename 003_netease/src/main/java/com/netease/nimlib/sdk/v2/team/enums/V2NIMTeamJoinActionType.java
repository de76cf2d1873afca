/*
 * Maps the codes 0 to 5 to an application, an invitation and the accept and reject actions on
 * each, and maps them back by scanning values().
 */
package com.netease.nimlib.sdk.v2.team.enums;

/**
 * Kind of a team join action.
 */
public enum V2NIMTeamJoinActionType {
    V2NIM_TEAM_JOIN_ACTION_TYPE_APPLICATION(0),
    V2NIM_TEAM_JOIN_ACTION_TYPE_REJECT_APPLICATION(1),
    V2NIM_TEAM_JOIN_ACTION_TYPE_INVITATION(2),
    V2NIM_TEAM_JOIN_ACTION_TYPE_REJECT_INVITATION(3),
    V2NIM_TEAM_JOIN_ACTION_TYPE_ACCEPT_APPLICATION(4),
    V2NIM_TEAM_JOIN_ACTION_TYPE_ACCEPT_INVITATION(5);

    private final int value;

    V2NIMTeamJoinActionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * The codes run without gaps from 0 to 5, so 4 gives accept application and 6 gives null.
     */
    public static V2NIMTeamJoinActionType typeOfValue(int value) {
        for (V2NIMTeamJoinActionType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
