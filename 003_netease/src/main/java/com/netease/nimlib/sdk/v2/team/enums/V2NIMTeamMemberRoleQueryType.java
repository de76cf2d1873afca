/*
 * Maps the codes 0 (all), 1 (normal) and 2 (manager) to query constants, and maps them back by a
 * linear scan over values().
 */
package com.netease.nimlib.sdk.v2.team.enums;

/**
 * Which members a team member query returns.
 */
public enum V2NIMTeamMemberRoleQueryType {
    V2NIM_TEAM_MEMBER_ROLE_QUERY_TYPE_ALL(0),
    V2NIM_TEAM_MEMBER_ROLE_QUERY_TYPE_NORMAL(1),
    V2NIM_TEAM_MEMBER_ROLE_QUERY_TYPE_MANAGER(2);

    private final int value;

    V2NIMTeamMemberRoleQueryType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown codes give null; no constant stands for owners, so no code selects owners on their
     * own.
     */
    public static V2NIMTeamMemberRoleQueryType typeOfValue(int value) {
        for (V2NIMTeamMemberRoleQueryType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
