/*
 * Pairs each constant with an int code and recovers the constant by scanning values() for that
 * code.
 */
package com.netease.nimlib.sdk.v2.team.enums;

/**
 * Who may update a team's extension.
 */
public enum V2NIMTeamUpdateExtensionMode {
;

    private final int value;

    V2NIMTeamUpdateExtensionMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Returns null when no constant carries the code.
     */
    public static V2NIMTeamUpdateExtensionMode typeOfValue(int value) {
        for (V2NIMTeamUpdateExtensionMode type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
