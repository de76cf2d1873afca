package com.netease.nimlib.sdk.msg.constant;

/**
 * The kinds of system message: team join applications and invitations with their refusals, the
 * same for super teams, and friend additions. The values are plain counts, this project's own.
 */
public enum SystemMessageType {
    ApplyJoinTeam(0),
    RejectTeamApply(1),
    TeamInvite(2),
    DeclineTeamInvite(3),
    AddFriend(4),
    SuperTeamApply(5),
    SuperTeamApplyReject(6),
    SuperTeamInvite(7),
    SuperTeamInviteReject(8);

    private final int value;

    SystemMessageType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static SystemMessageType typeOfValue(int value) {
        for (SystemMessageType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
