/*
 * Pairs each kind of change in the account's other clients with a code from 1 to 3, and maps codes
 * back.
 */
package com.netease.nimlib.sdk.v2.auth.enums;

/**
 * What changed in the account's other logged-in clients.
 */
public enum V2NIMLoginClientChange {
    V2NIM_LOGIN_CLIENT_CHANGE_LIST(1),
    V2NIM_LOGIN_CLIENT_CHANGE_LOGIN(2),
    V2NIM_LOGIN_CLIENT_CHANGE_LOGOUT(3);

    private final int value;

    V2NIMLoginClientChange(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Code 0, or any code above 3, returns null.
     */
    public static V2NIMLoginClientChange typeOfValue(int value) {
        for (V2NIMLoginClientChange type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return null;
    }
}
