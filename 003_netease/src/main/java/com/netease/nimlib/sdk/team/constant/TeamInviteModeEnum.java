/*
 * Converts the team's invite permission to and from its integer code.
 */
package com.netease.nimlib.sdk.team.constant;

public enum TeamInviteModeEnum {
    Manager(0),
    All(1);

    private final int value;

    TeamInviteModeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static TeamInviteModeEnum typeOfValue(int value) {
        for (TeamInviteModeEnum e : values()) {
            if (e.value == value) {
                return e;
            }
        }
        // Unknown codes fall back to Manager, so an out-of-range 5 reads as Manager.
        return Manager;
    }
}
