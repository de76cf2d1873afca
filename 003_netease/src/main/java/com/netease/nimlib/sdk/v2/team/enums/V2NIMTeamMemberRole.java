package com.netease.nimlib.sdk.v2.team.enums;

/**
 * Role of a team member; the values are those of TeamMemberType, which the code converts through.
 */
public enum V2NIMTeamMemberRole {
    V2NIM_TEAM_MEMBER_ROLE_NORMAL(0),
    V2NIM_TEAM_MEMBER_ROLE_OWNER(1),
    V2NIM_TEAM_MEMBER_ROLE_MANAGER(2);

    private final int value;

    V2NIMTeamMemberRole(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static V2NIMTeamMemberRole typeOfValue(int value) {
        for (V2NIMTeamMemberRole type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return V2NIM_TEAM_MEMBER_ROLE_NORMAL;
    }
}
