/*
 * Pairs each login auth mode with a code from 0 to 2 and maps codes back to modes.
 */
package com.netease.nimlib.sdk.v2.auth.enums;

/**
 * How a login proves the account.
 */
public enum V2NIMLoginAuthType {
    V2NIM_LOGIN_AUTH_TYPE_DEFAULT(0),
    V2NIM_LOGIN_AUTH_TYPE_DYNAMIC_TOKEN(1),
    V2NIM_LOGIN_AUTH_TYPE_THIRD_PARTY(2);

    private final int value;

    V2NIMLoginAuthType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown codes fall back to DEFAULT, so typeOfValue(9) returns the code-0 mode rather than
     * null.
     */
    public static V2NIMLoginAuthType typeOfValue(int value) {
        for (V2NIMLoginAuthType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return V2NIM_LOGIN_AUTH_TYPE_DEFAULT;
    }
}
