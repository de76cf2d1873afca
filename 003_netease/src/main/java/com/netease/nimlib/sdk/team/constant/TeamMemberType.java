/*
 * Converts a member's role in a team to and from its integer code.
 */
package com.netease.nimlib.sdk.team.constant;

public enum TeamMemberType {
    Normal(0),
    Owner(1),
    Manager(2),
    Apply(3);

    private final int value;

    TeamMemberType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static TeamMemberType typeOfValue(int value) {
        for (TeamMemberType e : values()) {
            if (e.value == value) {
                return e;
            }
        }
        // Codes outside 0 to 3 fall back to Normal, never null.
        return Normal;
    }
}
