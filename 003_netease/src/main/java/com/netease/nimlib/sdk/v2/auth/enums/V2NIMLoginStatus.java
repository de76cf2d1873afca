/*
 * Pairs each login state with a code from 0 to 3 and maps codes back through typeOfValue.
 */
package com.netease.nimlib.sdk.v2.auth.enums;

/**
 * Login state of the SDK.
 */
public enum V2NIMLoginStatus {
    V2NIM_LOGIN_STATUS_LOGOUT(0),
    V2NIM_LOGIN_STATUS_LOGINED(1),
    V2NIM_LOGIN_STATUS_LOGINING(2),
    V2NIM_LOGIN_STATUS_UNLOGIN(3);

    private final int value;

    V2NIMLoginStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * typeOfValue(3) gives UNLOGIN; a code outside 0 to 3 gives null.
     */
    public static V2NIMLoginStatus typeOfValue(int value) {
        for (V2NIMLoginStatus type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
