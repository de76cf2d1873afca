/*
 * Converts the team's join-verification type to and from its integer code.
 */
package com.netease.nimlib.sdk.team.constant;

public enum VerifyTypeEnum {
    Free(0),
    Apply(1),
    Private(2);

    private final int value;

    VerifyTypeEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static VerifyTypeEnum typeOfValue(int value) {
        for (VerifyTypeEnum e : values()) {
            if (e.value == value) {
                return e;
            }
        }
        // Codes outside 0 to 2 fall back to Free rather than null.
        return Free;
    }
}
