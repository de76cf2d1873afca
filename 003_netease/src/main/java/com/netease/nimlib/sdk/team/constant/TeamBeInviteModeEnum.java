/*
 * Converts the invitee-authentication mode to and from its integer code by a linear scan of the
 * constants.
 */
package com.netease.nimlib.sdk.team.constant;

public enum TeamBeInviteModeEnum {
    NeedAuth(0),
    NoAuth(1);

    private final int value;

    TeamBeInviteModeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static TeamBeInviteModeEnum typeOfValue(int value) {
        for (TeamBeInviteModeEnum e : values()) {
            if (e.value == value) {
                return e;
            }
        }
        // Any code other than 0 or 1 falls back to NeedAuth, never null.
        return NeedAuth;
    }
}
