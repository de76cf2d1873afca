package com.netease.nimlib.sdk.msg.constant;

/**
 * The event id an SDK notification message carries in its attachment's "id". The call-record
 * events: a missed call (101), a bill for a finished call (102), a rejected call (103); the super
 * team events (401-410) and a normal team's (the super team's less 401; 10 a member's chat ban).
 */
public enum NotificationType {

    undefined(-1),

    TEAM_INVITE(0),

    TEAM_KICK(1),

    TEAM_LEAVE(2),

    TEAM_UPDATE_T_INFO(3),

    TEAM_DISMISS(4),

    TEAM_APPLY_PASS(5),

    TEAM_CHANGE_OWNER(6),

    TEAM_ADD_MANAGER(7),

    TEAM_REMOVE_MANAGER(8),

    TEAM_INVITE_ACCEPT(9),

    TEAM_MUTE_MEMBER(10),

    NetCallMiss(101),

    NetCallBill(102),

    NetCallReject(103),

    SUPER_TEAM_INVITE(401),

    SUPER_TEAM_KICK(402),

    SUPER_TEAM_LEAVE(403),

    SUPER_TEAM_UPDATE_T_INFO(404),

    SUPER_TEAM_DISMISS(405),

    SUPER_TEAM_APPLY_PASS(406),

    SUPER_TEAM_CHANGE_OWNER(407),

    SUPER_TEAM_ADD_MANAGER(408),

    SUPER_TEAM_REMOVE_MANAGER(409),

    SUPER_TEAM_INVITE_ACCEPT(410);

    private final int value;

    NotificationType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static NotificationType typeOfValue(int value) {
        for (NotificationType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return undefined;
    }
}
