/*
 * Maps the codes 0 (unban) and 1 (ban all) to constants, and maps them back by a linear scan over
 * values().
 */
package com.netease.nimlib.sdk.v2.team.enums;

/**
 * Team-wide chat ban.
 */
public enum V2NIMTeamChatBannedMode {
    V2NIM_TEAM_CHAT_BANNED_MODE_UNBAN(0),
    V2NIM_TEAM_CHAT_BANNED_MODE_BANNED_ALL(1);

    private final int value;

    V2NIMTeamChatBannedMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Any other code, such as 2 or -1, gives null, so callers must check the result for null.
     */
    public static V2NIMTeamChatBannedMode typeOfValue(int value) {
        for (V2NIMTeamChatBannedMode type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
